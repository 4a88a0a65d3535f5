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
