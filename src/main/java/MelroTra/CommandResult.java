package MelroTra;

/** The engine's result of one command: its columns and rows, or the count of rows it changed. */
public interface CommandResult {
  ColumnInfo2[] getMetadata() throws Exception;

  boolean next() throws Exception;

  Object getColumnValue(int index) throws Exception;

  int getUpdateCount() throws Exception;

  void close() throws Exception;
}
