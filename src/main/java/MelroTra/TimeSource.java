package MelroTra;

/** Data types of the engine: the base of its date ticks. */
final class TimeSource {
  /** The ticks of 0001-01-01 00:00, the date part that time-of-day values carry. */
  static final long baseTicks = 0L;

  private TimeSource() {
  }

  /** The java.sql.Types code of a data type name of the scripts (string, int, datetime, ...). */
  static int typeCodeOf(String type) {
    switch (type) {
      case "string": return java.sql.Types.VARCHAR;
      case "tinyint": return java.sql.Types.TINYINT;
      case "short": return java.sql.Types.SMALLINT;
      case "int": return java.sql.Types.INTEGER;
      case "long": return java.sql.Types.BIGINT;
      case "float": return java.sql.Types.FLOAT;
      case "double": return java.sql.Types.DOUBLE;
      case "decimal": return java.sql.Types.DECIMAL;
      case "boolean": return java.sql.Types.BOOLEAN;
      case "datetime": return java.sql.Types.TIMESTAMP;
      case "date": return java.sql.Types.DATE;
      case "time": return java.sql.Types.TIME;
      case "uuid": return 66647;
      case "binary": return java.sql.Types.BINARY;
      case "varbinary": return java.sql.Types.VARBINARY;
      default: return java.sql.Types.VARCHAR;
    }
  }

  /** The java.sql.Types code of a script data type, its name in any case. */
  static int toSqlType(String type) {
    return typeCodeOf(type.toLowerCase(java.util.Locale.ROOT));
  }

  /** The type code a column of that engine type holds its values as. */
  static int toColumnType(String type) {
    return toSqlType(type);
  }

  /** Whether the table has a script file of its own in the folder (Location) or among the connection's scripts. */
  static ScriptInfoState checkScriptInfo(String folder, ScriptRepository scripts, String table) throws DateException {
    boolean own = StringUtils.fileExists(StringUtils.combinePath(folder, table + ".rsd")) || scripts.exists(table + ".rsd");
    return own ? ScriptInfoState.FROM_SCRIPTINFO : ScriptInfoState.NONE;
  }

  /** Whether the procedure is one of the engine's own (ClearCache), whose script is built in whatever EnabledScriptTypes says. */
  static boolean isBuiltinProcedure(String procedure) {
    return "ClearCache".equalsIgnoreCase(procedure);
  }

  /**
   * A parameter or result column of a procedure script: direction IN, INOUT, OUT, RETURN or RESULT_COLUMN; its size,
   * precision and scale as the type mapper gives them for the script type and declared size; properties as names and values in turn.
   */
  static ProcedureColumnInfo createParameter(String catalog, String schema, String procedure, String name, String direction,
      boolean nullable, boolean required, boolean sensitive, String dataType, String columnSize, String id, String description,
      int ordinal, java.util.List<String> props) {
    int kind;
    switch (direction.toUpperCase(java.util.Locale.ROOT)) {
    case "IN":
      kind = java.sql.DatabaseMetaData.procedureColumnIn;
      break;
    case "INOUT":
      kind = java.sql.DatabaseMetaData.procedureColumnInOut;
      break;
    case "OUT":
      kind = java.sql.DatabaseMetaData.procedureColumnOut;
      break;
    case "RETURN":
      kind = java.sql.DatabaseMetaData.procedureColumnReturn;
      break;
    default:
      kind = java.sql.DatabaseMetaData.procedureColumnResult;
    }
    String type = dataType == null ? "string" : dataType;
    int sqlType = toSqlType(type);
    ColumnSizeResult size = new TypeMapper().resolveSize(sqlType, StringUtils.toInt(columnSize, -1), null, null, false);
    java.util.Map<String, String> properties = new java.util.LinkedHashMap<>();
    for (int i = 0; i + 1 < props.size(); i += 2) {
      properties.put(props.get(i), props.get(i + 1));
    }
    return new ProcedureColumnInfo(ordinal, id, catalog, schema, procedure, name, kind, sqlType, size.columnSize, size.precision,
        size.scale, nullable, required, type, description, properties);
  }
}
