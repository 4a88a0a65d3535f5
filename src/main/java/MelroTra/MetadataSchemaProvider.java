package MelroTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The metadata of a connection as system tables (sys_catalogs, sys_schemas, sys_tables, sys_tablecolumns, sys_procedures,
 * sys_procedureparameters, sys_keycolumns, sys_indexes, sys_functions, INFORMATION_SCHEMA.CHARACTER_SETS): the tables of
 * TableCatalog and of the table scripts (.rsd), the procedures of the procedure scripts (.rsb), read by TableInfo.
 */
final class MetadataSchemaProvider implements ConnectionInfo {
  static final String SCHEMA = "SendGrid";
  private static final Map<String, String> TABLES = new LinkedHashMap<>();

  static {
    TABLES.put("sys_catalogs", "CatalogName");
    TABLES.put("sys_schemas", "CatalogName SchemaName");
    TABLES.put("sys_tables", "CatalogName SchemaName TableName TableType Description IsUpdateable:b");
    TABLES.put("sys_tablecolumns", "CatalogName SchemaName TableName ColumnName DataTypeName DataType:i Length:i NumericPrecision:i"
        + " NumericScale:i IsNullable:b Description Ordinal:i IsAutoIncrement:b IsGeneratedColumn:b IsReadOnly:b IsKey:b");
    TABLES.put("sys_procedures", "CatalogName SchemaName ProcedureName Description ProcedureType");
    TABLES.put("sys_procedureparameters", "CatalogName SchemaName ProcedureName ColumnName Direction:i DataTypeName DataType:i"
        + " Length:i NumericPrecision:i NumericScale:i IsNullable:b IsRequired:b Description Ordinal:i");
    TABLES.put("sys_keycolumns", "CatalogName SchemaName TableName ColumnName IsKey:b IsForeignKey:b PrimaryKeyName ForeignKeyName"
        + " ReferencedCatalogName ReferencedSchemaName ReferencedTableName ReferencedColumnName");
    TABLES.put("sys_indexes", "CatalogName SchemaName TableName IndexName ColumnName IsUnique:b IsPrimary:b Type:i SortOrder"
        + " OrdinalPosition:i");
    TABLES.put("sys_functions", "CatalogName SchemaName FunctionName");
    TABLES.put("information_schema.character_sets", "CHARACTER_SET_NAME DEFAULT_COLLATE_NAME DESCRIPTION MAXLEN:i");
    // the procedures as the daemon's SHOW PROCEDURE STATUS and SHOW CREATE PROCEDURE read them
    TABLES.put("information_schema.routines", "ROUTINE_SCHEMA ROUTINE_NAME SPECIFIC_NAME ROUTINE_TYPE ROUTINE_COMMENT DEFINER"
        + " LAST_ALTERED CREATED SECURITY_TYPE ROUTINE_DEFINITION SQL_MODE CHARACTER_SET_CLIENT COLLATION_CONNECTION DATABASE_COLLATION");
    TABLES.put("routines", TABLES.get("information_schema.routines"));
  }

  private final RemotingDataSource database;

  MetadataSchemaProvider(RemotingDataSource database) {
    this.database = database;
  }

  RemotingDataSource getDatabase() {
    return database;
  }

  String getCatalog() {
    return database.getString(ConnectionProperty.DefaultCatalog, "CData");
  }

  private static String key(String schema, String table) {
    String name = table == null ? "" : table.toLowerCase(Locale.ROOT);
    return schema != null && schema.equalsIgnoreCase("INFORMATION_SCHEMA") ? "information_schema." + name : name;
  }

  /** The columns of a system table; null when the name is none of them. */
  ColumnInfo2[] getColumns(String schema, String table) throws Exception {
    if (key(schema, table).equals("sys_syncstatus")) {
      SyncStatusTable status = new SyncStatusTable();
      status.defineColumns();
      return status.columns;
    }
    String spec = TABLES.get(key(schema, table));
    if (spec == null) {
      return null;
    }
    String[] names = spec.split(" ");
    ColumnInfo2[] columns = new ColumnInfo2[names.length];
    for (int i = 0; i < names.length; i++) {
      String[] parts = names[i].split(":");
      int type = parts.length == 1 ? Types.VARCHAR : parts[1].equals("i") ? Types.INTEGER : Types.BOOLEAN;
      int size = type == Types.VARCHAR ? 2000 : type == Types.INTEGER ? 10 : 1;
      columns[i] = new ColumnInfo2(i, getCatalog(), SCHEMA, table, parts[0], type, type, size, size, 0, false, false, false,
          true, true, false, false, null, null, null);
    }
    return columns;
  }

  /** The rows of a system table; null when the name is none of them. */
  RowListResult scan(QueryContext query, MetadataOptions item) throws Exception {
    String schema = item.getSchema();
    String table = item.getTable();
    ColumnInfo2[] columns = getColumns(schema, table);
    if (columns == null) {
      return null;
    }
    String catalog = getCatalog();
    List<Object[]> rows = new ArrayList<>();
    switch (key(schema, table)) {
    case "sys_catalogs":
      rows.add(new Object[] { catalog });
      break;
    case "sys_schemas":
      rows.add(new Object[] { catalog, SCHEMA });
      break;
    case "sys_tables":
      for (String[] t : listTables()) {
        rows.add(new Object[] { catalog, SCHEMA, t[0], t[1], t[2], "TABLE".equals(t[1]) });
      }
      break;
    case "sys_tablecolumns":
    case "sys_keycolumns":
    case "sys_indexes":
      boolean all = key(schema, table).equals("sys_tablecolumns");
      for (String[] t : listTables()) {
        int ordinal = 0;
        int keys = 0;
        for (ColumnInfo2 c : database.getMetadata().getColumns(catalog, SCHEMA, t[0])) {
          ordinal++;
          keys += c.isKey() ? 1 : 0;
          if (all) {
            rows.add(new Object[] { catalog, SCHEMA, t[0], c.getName(), typeName(c), c.getSqlType(), c.getSize(), c.getPrecision(),
                c.getScale(), c.isNullable(), c.getDescription(), ordinal, c.isAutoIncrement(), false, c.isReadOnly(), c.isKey() });
          } else if (c.isKey() && key(schema, table).equals("sys_keycolumns")) {
            rows.add(new Object[] { catalog, SCHEMA, t[0], c.getName(), true, false, "PRIMARYKEY", null, null, null, null, null });
          } else if (c.isKey()) {
            rows.add(new Object[] { catalog, SCHEMA, t[0], t[0] + "_PRIMARYKEY", c.getName(), true, true,
                (int) java.sql.DatabaseMetaData.tableIndexOther, "A", keys });
          }
        }
      }
      break;
    case "sys_procedures":
      for (TableInfo p : listProcedures().values()) {
        rows.add(new Object[] { catalog, SCHEMA, p.getName(), p.getProperty("description"), "PROCEDURE" });
      }
      break;
    case "routines":
    case "information_schema.routines":
      // the schema is the database the client names (the daemon's), else the driver's
      String routineSchema = StringUtils.valueOrDefault(RemotingDataSource.constantFilter(query.pushdown(item).getWhere(), "ROUTINE_SCHEMA"), SCHEMA);
      for (TableInfo p : listProcedures().values()) {
        rows.add(new Object[] { routineSchema, p.getName(), p.getName(), "PROCEDURE", p.getProperty("description"), null, null, null,
            null, null, null, null, null, null });
      }
      break;
    case "sys_procedureparameters":
      for (TableInfo p : listProcedures().values()) {
        int ordinal = 0;
        for (List<ColumnInfo2> list : List.of(p.getInputs(), p.getColumns())) {
          for (ColumnInfo2 c : list) {
            boolean in = list == p.getInputs();
            rows.add(new Object[] { catalog, SCHEMA, p.getName(), c.getName(),
                in ? java.sql.DatabaseMetaData.procedureColumnIn : java.sql.DatabaseMetaData.procedureColumnResult, typeName(c),
                c.getSqlType(), c.getSize(), c.getPrecision(), c.getScale(), true,
                in && Boolean.parseBoolean(c.getProperty("required")), c.getDescription(), ++ordinal });
          }
        }
      }
      break;
    case "sys_functions":
      for (String name : new java.util.TreeSet<>(FunctionRegistry.names())) {
        rows.add(new Object[] { catalog, SCHEMA, name });
      }
      break;
    case "sys_syncstatus":
      SyncStatusTable status = new SyncStatusTable();
      status.defineColumns();
      for (DataRow row : status.fetchRows(this, null, new QueryFilter(query.pushdown(item).getWhere()), new ParameterList())) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < values.length; i++) {
          String text = row.get(columns[i].getName());
          values[i] = text == null ? null : columns[i].getSqlType() == Types.TIMESTAMP ? new java.sql.Timestamp(DateValue.parse(text).toUnixMillis())
              : columns[i].getSqlType() == Types.INTEGER ? (Object) Integer.valueOf(text) : text;
        }
        rows.add(values);
      }
      break;
    default:
      CommandResult charsets = new CharsetList(columns).initialize();
      while (charsets.next()) {
        rows.add(new Object[] { charsets.getColumnValue(0), charsets.getColumnValue(1), charsets.getColumnValue(2),
            Integer.valueOf(String.valueOf(charsets.getColumnValue(3))) });
      }
    }
    return new RowListResult(columns, rows);
  }

  private static String typeName(ColumnInfo2 column) {
    String type = column.getProperty("datatype");
    return type == null ? "string" : type;
  }

  /**
   * The tables, sorted by name, each as name, TABLE or VIEW and description: the scripts of the connection's Location
   * folder, the rows of TableCatalog, then the built-in scripts TableCatalog does not list. A script or row marked
   * other:isinternal="true" is no table of the list.
   */
  List<String[]> listTables() throws Exception {
    Map<String, String[]> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    TableInfo[] scripts = database.getMetadata().getTables(null, null, null);
    String location = database.getProperty("Location");
    for (TableInfo info : scripts) {
      if (!StringUtils.isNullOrEmpty(location) && new java.io.File(location, info.getName() + ".rsd").exists()) {
        addScript(tables, info);
      }
    }
    // the catalog lists the built-in tables: none when EnabledScriptTypes leaves them out
    boolean builtIn = (ScriptValidator.scriptTypes(database) & 2) != 0;
    for (String[] row : builtIn ? TableCatalog.forSendGrid().getTableRows() : new java.util.ArrayList<String[]>()) {
      String title = null;
      String description = "";
      boolean internal = false;
      for (int i = 1; i + 1 < row.length; i += 2) {
        if (row[i].equalsIgnoreCase("title")) {
          title = row[i + 1];
        } else if (row[i].equalsIgnoreCase("description") || row[i].equalsIgnoreCase("desc")) {
          description = row[i + 1];
        } else if (row[i].equalsIgnoreCase("other:isinternal")) {
          internal = Boolean.parseBoolean(row[i + 1]);
        }
      }
      if (title != null && !internal) {
        tables.putIfAbsent(title, new String[] { title, row[0], description });
      }
    }
    for (TableInfo info : scripts) {
      addScript(tables, info);
    }
    return new ArrayList<>(tables.values());
  }

  private static void addScript(Map<String, String[]> tables, TableInfo info) {
    String description = info.getProperty("description");
    tables.putIfAbsent(info.getName(), new String[] { info.getName(), MetadataProvider.tableType(info), description == null ? "" : description });
  }

  /** The procedures of the .rsb scripts, by name: the Location folder's over the built-in ones. */
  Map<String, TableInfo> listProcedures() throws Exception {
    Map<String, TableInfo> procedures = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (String file : MetadataProvider.scriptFiles(database)) {
      String name = file.substring(0, Math.max(0, file.length() - 4));
      if (file.toLowerCase(Locale.ROOT).endsWith(".rsb") && !procedures.containsKey(name)) {
        try (java.io.InputStream in = MetadataProvider.openScript(database, file)) {
          TableInfo info = TableInfo.read(name, in);
          if (!Boolean.parseBoolean(info.getProperty("other:isinternal"))) {
            procedures.put(name, info);
          }
        }
      }
    }
    return procedures;
  }
}
