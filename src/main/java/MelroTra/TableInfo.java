package MelroTra;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/** A table as its script (.rsd) describes it: the summary's properties, its columns and its input (pseudo) columns. */
public class TableInfo implements ParamsProvider {
	private final String name;
	private final Map<String, String> properties = new LinkedHashMap<>();
	private final List<ColumnInfo2> columns = new ArrayList<>();
	private final List<ColumnInfo2> inputs = new ArrayList<>();

	private String catalog;
	private String schema;
	private String type;
	private boolean hidden;

	private TableInfo(String name) {
		this.name = name;
	}

	/** A table a metadata provider lists: its names, type (TABLE, VIEW), description and properties (names and values in turn). */
	public TableInfo(String catalog, String schema, String name, String type, String tableProperties, String description, boolean hidden,
			List<String> props) {
		this(name);
		this.catalog = catalog;
		this.schema = schema;
		this.type = type;
		this.hidden = hidden;
		for (int i = 0; i + 1 < props.size(); i += 2) {
			properties.put(props.get(i).toLowerCase(Locale.ROOT), props.get(i + 1));
		}
		properties.put("description", description);
		if (tableProperties != null) {
			properties.put("properties", tableProperties);
		}
	}

	/** Reads the table's script from the stream: a summary, then output and input entries. */
	public static TableInfo read(String table, InputStream in) throws DateException {
		TableInfo info = new TableInfo(table);
		try {
			XMLStreamReader reader = XMLInputFactory.newFactory().createXMLStreamReader(in);
			while (reader.hasNext()) {
				if (reader.next() != XMLStreamConstants.START_ELEMENT) {
					continue;
				}
				String element = reader.getLocalName();
				List<String> props = new ArrayList<>();
				Map<String, String> attributes = new LinkedHashMap<>();
				for (int i = 0; i < reader.getAttributeCount(); i++) {
					String prefix = reader.getAttributePrefix(i);
					String key = (prefix == null || prefix.isEmpty() ? "" : prefix + ":") + reader.getAttributeLocalName(i);
					attributes.put(key.toLowerCase(Locale.ROOT), reader.getAttributeValue(i));
					props.add(key);
					props.add(reader.getAttributeValue(i));
				}
				if (element.equals("summary")) {
					info.properties.putAll(attributes);
				} else if (element.equals("output") || element.equals("input")) {
					(element.equals("output") ? info.columns : info.inputs).add(column(table, info.columns.size() + info.inputs.size(), attributes, props, element.equals("input")));
				}
			}
		} catch (javax.xml.stream.XMLStreamException e) {
			throw new DateException(ErrorCode.RSB.name(), "The script of the table [{0}] cannot be read: {1}", table, e.getMessage());
		}
		return info;
	}

	/** A column of the script; an input (pseudo) column is hidden from SELECT *. */
	private static ColumnInfo2 column(String table, int ordinal, Map<String, String> a, List<String> props, boolean input) {
		int type = sqlType(a.get("datatype"));
		boolean readOnly = Boolean.parseBoolean(a.get("isreadonly"));
		boolean key = Boolean.parseBoolean(a.get("iskey"));
		int size = type == java.sql.Types.VARCHAR ? 2000 : type == java.sql.Types.INTEGER ? 10 : type == java.sql.Types.BOOLEAN ? 1 : 23;
		return new ColumnInfo2(ordinal, null, null, table, a.get("name"), type, type, size, size, 0, false, key && readOnly, input,
				!key, readOnly, key, false, a.get("description"), null, props);
	}

	/** The java.sql.Types code of a script data type. */
	public static int sqlType(String dataType) {
		switch (dataType == null ? "string" : dataType.toLowerCase(Locale.ROOT)) {
		case "int":
		case "integer":
			return java.sql.Types.INTEGER;
		case "long":
			return java.sql.Types.BIGINT;
		case "boolean":
		case "bool":
			return java.sql.Types.BOOLEAN;
		case "datetime":
			return java.sql.Types.TIMESTAMP;
		case "date":
			return java.sql.Types.DATE;
		case "double":
			return java.sql.Types.DOUBLE;
		case "decimal":
			return java.sql.Types.DECIMAL;
		default:
			return java.sql.Types.VARCHAR;
		}
	}

	public String getName() {
		return name;
	}

	/** A property of the summary (other:xpath, other:maxpagesize, methods, description, ...). */
	public String getProperty(String name) {
		return properties.get(name.toLowerCase(Locale.ROOT));
	}

	/** The summary's properties by their lower-case names. */
	public Map<String, String> getProperties() {
		return properties;
	}

	@Override
	public String getValue(String name) {
		return getProperty(name);
	}

	/** The table's columns, without its input columns. */
	public List<ColumnInfo2> getColumns() {
		return columns;
	}

	public List<ColumnInfo2> getInputs() {
		return inputs;
	}

	/** A column or input column by name, ignoring case; null when there is none. */
	public ColumnInfo2 getColumn(String column) {
		for (List<ColumnInfo2> list : List.of(columns, inputs)) {
			for (ColumnInfo2 info : list) {
				if (info.getName().equalsIgnoreCase(column)) {
					return info;
				}
			}
		}
		return null;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getType() {
		return type;
	}

	public boolean isHidden() {
		return hidden;
	}

	/** A table a sys_tables script lists, its hidden flag first. */
	public TableInfo(boolean hidden, String catalog, String schema, String name, String type, String tableProperties, String description,
			List<String> props) {
		this(catalog, schema, name, type, tableProperties, description, hidden, props);
	}

	/** A column or input column by name, ignoring case; an error when there is none. */
	public ColumnInfo2 get(String column) throws DateException {
		ColumnInfo2 info = getColumn(column);
		if (info == null) {
			throw new DateException(ErrorCode.SQL.name(), "The column [{0}] does not exist in the table [{1}].", column, name);
		}
		return info;
	}
}
