package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** Builds the result of a statement that a sys_* script carried out: rows under columns, or a count of rows. */
public class ResultBuilder {
  private ColumnInfo2[] columns;
  private List<Object[]> rows;
  private int rowCount = -1;

  /** columns: those of the result, null for none yet (the connection's source only names whose result it is). */
  public ResultBuilder(RemotingDataSource source, ColumnInfo2[] columns) {
    this.columns = columns;
  }

  /** The rows (each an Object[]) under the columns. */
  public ResultBuilder withColumns(ColumnInfo2[] columns, List<?> rows) {
    this.columns = columns;
    this.rows = new ArrayList<>();
    for (Object row : rows) {
      this.rows.add((Object[]) row);
    }
    return this;
  }

  public ResultBuilder withRowCount(int count) {
    this.rowCount = count;
    return this;
  }

  public CommandResult build() {
    return rows != null || columns != null ? new RowListResult(columns == null ? new ColumnInfo2[0] : columns,
        rows == null ? new ArrayList<>() : rows) : new RowListResult(rowCount);
  }
}
