/*
 * Serves the connection's metadata as read-only system tables. TABLES maps each table's lower-case
 * key to a spec of space-separated column names, where a :i suffix means INTEGER, :b means BOOLEAN
 * and no suffix means VARCHAR. getColumns turns a spec into column definitions, and scan fills
 * rows in the same column order from the provider chain, the data source and the function
 * registry. key joins schema and table into the lookup key, and a null from getColumns or scan
 * means the name is not a system table.
 */
package MelroTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The metadata of a connection as system tables (sys_catalogs, sys_schemas, sys_tables, sys_tablecolumns, sys_procedures,
 * sys_procedureparameters, sys_keycolumns, sys_indexes, sys_functions, INFORMATION_SCHEMA.CHARACTER_SETS): the catalogs,
 * tables, columns and procedures that the connection's metadata provider chain (ScriptMetadataProvider) answers.
 */
final class MetadataSchemaProvider implements ConnectionInfo {
  /**
   * The schema name that every system row reports, and the fallback for ROUTINE_SCHEMA.
   */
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
    // Routines without the INFORMATION_SCHEMA prefix resolve to the same columns.
    TABLES.put("routines", TABLES.get("information_schema.routines"));
  }

  private final RemotingDataSource database;

  MetadataSchemaProvider(RemotingDataSource database) {
    this.database = database;
  }

  RemotingDataSource getDatabase() {
    return database;
  }

  @Override
  public ConnectionProperties getSettings() {
    return database;
  }

  String getCatalog() {
    // The DefaultCatalog setting, with a fixed fallback, names the catalog of every row.
    return database.getString(ConnectionProperty.DefaultCatalog, "CData");
  }

  private static String key(String schema, String table) {
    String name = table == null ? "" : table.toLowerCase(Locale.ROOT);
    // Table names are matched in lower case, and only the schema INFORMATION_SCHEMA (any case)
    // adds the prefix: SYS_Tables in any other schema gives sys_tables, while
    // INFORMATION_SCHEMA.ROUTINES gives information_schema.routines.
    return schema != null && schema.equalsIgnoreCase("INFORMATION_SCHEMA") ? "information_schema." + name : name;
  }

  /** The columns of a system table; null when the name is none of them. */
  ColumnInfo2[] getColumns(String schema, String table) throws Exception {
    // sys_syncstatus takes its columns from SyncStatusTable instead of TABLES.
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
      // DataType:i splits into DataType and i, giving an INTEGER column of size 10; a bare name
      // gives VARCHAR of size 2000, and :b gives BOOLEAN of size 1.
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
    // Checking the columns first makes an unknown name return null before any provider is called.
    if (columns == null) {
      return null;
    }
    String catalog = getCatalog();
    List<Object[]> rows = new ArrayList<>();
    switch (key(schema, table)) {
    case "sys_catalogs":
      for (CatalogInfo c : database.getProvider().getCatalogs()) {
        rows.add(new Object[] { c.getName() });
      }
      break;
    case "sys_schemas":
      for (SchemaInfo s : database.getProvider().getSchemas(null)) {
        rows.add(new Object[] { s.getCatalog(), s.getSchema() });
      }
      break;
    case "sys_tables":
      for (String[] t : listTables()) {
        // IsUpdateable is true only for entries of type TABLE, so views report false.
        rows.add(new Object[] { catalog, SCHEMA, t[0], t[1], t[2], "TABLE".equals(t[1]) });
      }
      break;
    case "sys_tablecolumns":
    case "sys_keycolumns":
    case "sys_indexes":
      // The three tables share one pass over the columns of every table; all selects the full
      // sys_tablecolumns row.
      boolean all = key(schema, table).equals("sys_tablecolumns");
      for (String[] t : listTables()) {
        int ordinal = 0;
        // the columns the engine reads (with the custom fields of IncludeCustomFields), kept by the metadata cache
        ColumnInfo2[] tableColumns = database.getColumns(null, catalog, SCHEMA, t[0]);
        for (ColumnInfo2 c : tableColumns == null ? new ColumnInfo2[0] : tableColumns) {
          // Ordinals restart at 1 for each table and count every column, not only the ones
          // written.
          ordinal++;
          if (all) {
            rows.add(new Object[] { catalog, SCHEMA, t[0], c.getName(), typeName(c), c.getSqlType(), c.getSize(), c.getPrecision(),
                c.getScale(), c.isNullable(), c.getDescription(), ordinal, c.isAutoIncrement(), false, c.isReadOnly(), c.isKey() });
          } else if (c.isKey() && key(schema, table).equals("sys_keycolumns")) {
            // Key columns are reported under the fixed key name PRIMARYKEY and never as foreign
            // keys.
            rows.add(new Object[] { catalog, SCHEMA, t[0], c.getName(), true, false, "PRIMARYKEY", null, null, null, null, null });
          }
        }
        // sys_tablecolumns skips the index lookup by using an empty array; index rows are added
        // only for sys_indexes.
        for (FunctionColumnInfo x : all ? new FunctionColumnInfo[0] : database.getIndexInfo(null, null, t[0])) {
          if (key(schema, table).equals("sys_indexes")) {
            rows.add(new Object[] { catalog, SCHEMA, t[0], x.getIndexName(), x.getColumnName(), x.isUnique(), x.isPrimary(), x.getType(),
                x.getSortOrder(), x.getOrdinal() });
          }
        }
      }
      break;
    case "sys_procedures":
      for (ProcedureInfo p : listProcedures()) {
        rows.add(new Object[] { catalog, SCHEMA, p.getName(), p.getDescription(), p.getType() });
      }
      break;
    case "routines":
    case "information_schema.routines":
      // the schema is the database the client names (the daemon's), else the driver's
      String routineSchema = StringUtils.valueOrDefault(RemotingDataSource.constantFilter(query.pushdown(item).getWhere(), "ROUTINE_SCHEMA"), SCHEMA);
      for (ProcedureInfo p : listProcedures()) {
        // ROUTINE_NAME and SPECIFIC_NAME both hold the procedure name; the other columns are null.
        rows.add(new Object[] { routineSchema, p.getName(), p.getName(), p.getType(), p.getDescription(), null, null, null,
            null, null, null, null, null, null });
      }
      break;
    case "sys_procedureparameters":
      for (ProcedureInfo p : listProcedures()) {
        int ordinal = 0;
        for (ProcedureColumnInfo c : database.getProcedureColumns(null, null, p.getName())) {
          // ++ordinal numbers each procedure's parameters from 1.
          rows.add(new Object[] { catalog, SCHEMA, p.getName(), c.getName(), c.getDirection(), c.getDataTypeName(), c.getDataType(),
              c.getColumnSize(), c.getPrecision(), c.getScale(), c.isNullable(), c.isRequired(), c.getDescription(), ++ordinal });
        }
      }
      break;
    case "sys_functions":
      // The TreeSet sorts the function names and drops duplicates.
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
          // The sync status rows are text, so each value is converted by its column's SQL type:
          // TIMESTAMP through DateValue, and INTEGER through Integer.valueOf, which throws on
          // non-numeric text.
          values[i] = text == null ? null : columns[i].getSqlType() == Types.TIMESTAMP ? new java.sql.Timestamp(DateValue.parse(text).toUnixMillis())
              : columns[i].getSqlType() == Types.INTEGER ? (Object) Integer.valueOf(text) : text;
        }
        rows.add(values);
      }
      break;
    // Every other known key has a case, so only information_schema.character_sets reaches here.
    default:
      CommandResult charsets = new CharsetList(columns).initialize();
      while (charsets.next()) {
        // MAXLEN goes through its text to become an Integer, matching its :i column.
        rows.add(new Object[] { charsets.getColumnValue(0), charsets.getColumnValue(1), charsets.getColumnValue(2),
            Integer.valueOf(String.valueOf(charsets.getColumnValue(3))) });
      }
    }
    return new RowListResult(columns, rows);
  }

  /** The script type of a column: as its script names it, else after its java.sql.Types type. */
  private static String typeName(ColumnInfo2 column) {
    // The script's own datatype property wins; otherwise the first listed name whose type code
    // equals the column's SQL type is used, so list order decides ties, and no match gives string.
    String type = column.getProperty("datatype");
    if (type != null) {
      return type;
    }
    for (String name : new String[] { "int", "long", "boolean", "datetime", "date", "time", "double", "decimal", "float" }) {
      if (TimeSource.typeCodeOf(name) == column.getSqlType()) {
        return name;
      }
    }
    return "string";
  }

  /** The tables the connection's metadata lists, each as name, TABLE or VIEW and description, in the order JDBC lists them. */
  List<String[]> listTables() throws Exception {
    List<String[]> tables = new ArrayList<>();
    for (TableInfo info : database.getMetadata().getTables(null, null, null)) {
      // A missing description becomes an empty string, so sys_tables never reports null in that
      // column.
      String description = info.getProperty("description");
      tables.add(new String[] { info.getName(), info.getType(), description == null ? "" : description });
    }
    return tables;
  }

  /** The procedures the provider chain lists, hidden ones left out. */
  private List<ProcedureInfo> listProcedures() throws Exception {
    List<ProcedureInfo> procedures = new ArrayList<>();
    for (ProcedureInfo procedure : database.getProvider().getProcedures(null, null, null)) {
      // Hidden procedures are left out of sys_procedures, the routines tables and
      // sys_procedureparameters alike.
      if (!procedure.isHidden()) {
        procedures.add(procedure);
      }
    }
    return procedures;
  }
}
