package MelroTra;

/** The engine's result of one command: its columns and rows, or the count of rows it changed. */
public interface CommandResult {
  ColumnInfo2[] getMetadata() throws Exception;

  boolean next() throws Exception;

  Object getColumnValue(int index) throws Exception;

  int getUpdateCount() throws Exception;

  void close() throws Exception;

  /** The value of a column of the current row as the java.sql.Types type (INTEGER, BIT/BOOLEAN, VARCHAR; others as they are). */
  default Object getValue(int index, int sqlType) throws Exception {
    Object value = getColumnValue(index);
    if (value == null) {
      return null;
    }
    switch (sqlType) {
    case java.sql.Types.INTEGER:
      return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    case java.sql.Types.BIT:
    case java.sql.Types.BOOLEAN:
      return value instanceof Boolean ? value : Boolean.valueOf("1".equals(value.toString()) || Boolean.parseBoolean(value.toString()));
    case java.sql.Types.VARCHAR:
      return value.toString();
    default:
      return value;
    }
  }
}
