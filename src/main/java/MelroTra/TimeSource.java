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
}
