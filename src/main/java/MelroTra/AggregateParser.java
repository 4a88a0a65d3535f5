package MelroTra;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows of an aggregate input of a procedure: a JSON array of objects (or one object) whose keys are column
 * names, at a JSON pointer in the value; or, when the name starts with #, the rows of that temporary table.
 */
final class AggregateParser {
	private static final ObjectMapper JSON = new ObjectMapper();

	private AggregateParser() {
	}

	/**
	 * The rows as a cursor. With strict, a value that is no aggregate is an error, else it has no rows; with trim,
	 * values lose their surrounding blanks.
	 */
	static RowCursor openReader(RowSource temporary, String value, String name, String path, boolean strict, boolean trim)
			throws Exception {
		if (name != null && name.startsWith("#")) {
			return temporary.openCursor(MetadataOptions.forTable(name).build());
		}
		List<Map<String, String>> rows = new ArrayList<>();
		JsonNode root = null;
		try {
			root = StringUtils.isNullOrEmpty(value) ? null : JSON.readTree(value).at(path);
		} catch (java.io.IOException e) {
			// not JSON: no aggregate
		}
		if (root == null || !root.isArray() && !root.isObject()) {
			if (strict && !StringUtils.isNullOrEmpty(value)) {
				throw new DateException(ErrorCode.SQL.name(), "The value ''{0}'' is not an aggregate: a JSON array of objects.", value);
			}
			return new RowCursor(new ColumnInfo2[0], new ArrayList<>());
		}
		Map<String, ColumnInfo2> columns = new LinkedHashMap<>();
		for (JsonNode item : root.isArray() ? root : List.of(root)) {
			Map<String, String> row = new LinkedHashMap<>();
			item.fields().forEachRemaining(field -> {
				String text = field.getValue().isValueNode() ? field.getValue().asText() : field.getValue().toString();
				row.put(field.getKey(), field.getValue().isNull() ? null : trim ? text.trim() : text);
				columns.putIfAbsent(field.getKey().toLowerCase(), new ColumnInfo2(field.getKey(), field.getKey()));
			});
			rows.add(row);
		}
		List<Object[]> values = new ArrayList<>();
		for (Map<String, String> row : rows) {
			Object[] line = new Object[columns.size()];
			int i = 0;
			for (ColumnInfo2 column : columns.values()) {
				line[i++] = row.get(column.getName());
			}
			values.add(line);
		}
		return new RowCursor(columns.values().toArray(new ColumnInfo2[0]), values);
	}

	/** The rows as DataRows of the column names and values. */
	static DataRow[] parseRows(RowSource temporary, String value, String name, String path, boolean strict, boolean trim)
			throws Exception {
		RowCursor cursor = openReader(temporary, value, name, path, strict, trim);
		List<DataRow> rows = new ArrayList<>();
		while (cursor.next()) {
			DataRow row = new DataRow();
			for (int i = 0; i < cursor.getColumns().length; i++) {
				row.set(cursor.getColumns()[i].getName(), cursor.getString(i + 1));
			}
			rows.add(row);
		}
		return rows.toArray(new DataRow[0]);
	}
}
