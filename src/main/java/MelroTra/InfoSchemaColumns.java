package MelroTra;

/** The columns of the answers to SHOW commands, as MySQL names them; "NAME:Label#" is a number column. */
final class InfoSchemaColumns {
  static final QueryColumn[] CHARACTER_SETS = of("CHARSET:Charset", "DESCRIPTION:Description",
      "DEFAULT_COLLATION:Default collation", "MAXLEN:Maxlen#");
  static final QueryColumn[] COLLATIONS = of("COLLATION:Collation", "CHARSET:Charset", "ID:Id#", "DEFAULT:Default",
      "COMPILED:Compiled", "SORTLEN:Sortlen#");
  static final QueryColumn[] CREATE_TABLE = of("Table:Table", "Create Table:Create Table");
  static final QueryColumn[] KEYS = of("TABLE:Table", "NON_UNIQUE:Non_unique#", "KEY_NAME:Key_name",
      "SEQ_IN_INDEX:Seq_in_index#", "COLUMN_NAME:Column_name", "COLLATION:Collation", "CARDINALITY:Cardinality#",
      "SUB_PART:Sub_part#", "PACKED:Packed", "NULL:Null", "INDEX_TYPE:Index_type", "COMMENT:Comment",
      "INDEX_COMMENT:Index_comment");
  static final QueryColumn[] INDEXES = KEYS;
  static final QueryColumn[] ROUTINES = of("ROUTINE_SCHEMA:Db", "ROUTINE_NAME:Name", "ROUTINE_TYPE:Type",
      "DEFINER:Definer", "LAST_ALTERED:Modified", "CREATED:Created", "SECURITY_TYPE:Security_type",
      "ROUTINE_COMMENT:Comment", "CHARACTER_SET_CLIENT:character_set_client",
      "COLLATION_CONNECTION:collation_connection", "DATABASE_COLLATION:Database Collation");
  static final QueryColumn[] EMPTY_LIST = ROUTINES;
  static final QueryColumn[] PLUGINS = of("NAME:Name", "STATUS:Status", "TYPE:Type", "LICENSE:License");
  static final QueryColumn[] ENGINES = of("NAME:Name", "ENGINE:Engine", "VERSION:Version#", "ROW_FORMAT:Row_format",
      "ROWS:Rows#", "AVG_ROW_LENGTH:Avg_row_length#", "DATA_LENGTH:Data_length#", "MAX_DATA_LENGTH:Max_data_length#",
      "INDEX_LENGTH:Index_length#", "DATA_FREE:Data_free#", "AUTO_INCREMENT:Auto_increment#",
      "CREATE_TIME:Create_time", "UPDATE_TIME:Update_time", "CHECK_TIME:Check_time", "COLLATION:Collation",
      "CHECKSUM:Checksum#", "CREATE_OPTIONS:Create_options", "COMMENT:Comment");
  static final QueryColumn[] VARIABLES = of("VARIABLE_NAME:Variable_name", "VALUE:Value");
  static final QueryColumn[] STATUS = VARIABLES;

  private InfoSchemaColumns() {
  }

  private static QueryColumn[] of(String... specs) {
    QueryColumn[] columns = new QueryColumn[specs.length];
    for (int i = 0; i < specs.length; i++) {
      String[] parts = specs[i].split(":");
      boolean number = parts[1].endsWith("#");
      columns[i] = new QueryColumn(parts[0], number ? parts[1].substring(0, parts[1].length() - 1) : parts[1],
          number ? 8 : 0xFD);
    }
    return columns;
  }

  /** SHOW [FULL] COLUMNS: FULL adds the collation, the privileges and the comment. */
  static QueryColumn[] showColumns(boolean full) {
    return full ? of("FIELD:Field", "TYPE:Type", "COLLATION:Collation", "NULL:Null", "KEY:Key", "DEFAULT:Default",
        "EXTRA:Extra", "PRIVILEGES:Privileges", "COMMENT:Comment")
        : of("FIELD:Field", "TYPE:Type", "NULL:Null", "KEY:Key", "DEFAULT:Default", "EXTRA:Extra");
  }

  /** SHOW [FULL] TABLES: the name column, labelled for the database; FULL adds Table_type. */
  static QueryColumn[] showTables(boolean full, String name, String label, String columnName) {
    QueryColumn column = new QueryColumn(name, label, 0xFD);
    return full ? new QueryColumn[] {column, new QueryColumn("TABLE_TYPE", "Table_type", 0xFD)}
        : new QueryColumn[] {column};
  }

  static QueryColumn[] singleColumn(String name, String label, String columnName, int connectionId) {
    return new QueryColumn[] {new QueryColumn(name, label, 0xFD)};
  }

  /** The columns of a result the driver ran, with their MySQL types. */
  static QueryColumn[] fromResult(CommandResult result, int connectionId) throws Exception {
    ColumnInfo2[] metadata = result.getMetadata();
    QueryColumn[] columns = new QueryColumn[metadata.length];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = new QueryColumn(metadata[i].getName(), metadata[i].getName(),
          MySqlSession.mysqlType(metadata[i].getSqlType()));
    }
    return columns;
  }
}
