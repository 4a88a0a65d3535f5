package MelroTra;

import java.util.List;

/** A result held in memory: its columns and rows, or a count of changed rows. */
public class RowListResult implements CommandResult {
  private final ColumnInfo2[] columns;
  private final List<Object[]> rows;
  private final int updateCount;
  private int position = -1;

  public RowListResult(ColumnInfo2[] columns, List<Object[]> rows) {
    this.columns = columns;
    this.rows = rows;
    this.updateCount = -1;
  }

  /** The rows of named values (a virtual list's, over its source result, which may be none) by the columns' names. */
  public RowListResult(CommandResult source, List<DataRow> rows, ColumnInfo2[] columns) {
    this(columns, new java.util.ArrayList<>());
    for (DataRow row : rows) {
      Object[] values = new Object[columns.length];
      for (int i = 0; i < values.length; i++) {
        values[i] = row.get(columns[i].getName());
      }
      this.rows.add(values);
    }
  }

  public RowListResult(int updateCount) {
    this.columns = null;
    this.rows = null;
    this.updateCount = updateCount;
  }

  public List<Object[]> getRows() {
    return rows;
  }

  @Override
  public ColumnInfo2[] getMetadata() {
    return columns;
  }

  @Override
  public boolean next() {
    return rows != null && ++position < rows.size();
  }

  @Override
  public Object getColumnValue(int index) {
    return rows.get(position)[index];
  }

  @Override
  public int getUpdateCount() {
    return updateCount;
  }

  @Override
  public void close() {
    position = rows == null ? -1 : rows.size();
  }
}
