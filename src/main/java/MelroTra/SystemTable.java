package MelroTra;

import java.sql.Types;
import java.util.List;

/** A system table of the driver (sys_syncstatus): its name, its columns and the rows it makes for a query. */
abstract class SystemTable {
  protected final String name;
  protected ColumnInfo2[] columns;

  protected SystemTable(String name) {
    this.name = name;
  }

  /** Fills columns; a subclass defines its own, then calls this. */
  public void defineColumns() throws Exception {
    if (columns == null) {
      columns = new ColumnInfo2[0];
    }
  }

  public abstract List<DataRow> fetchRows(ConnectionInfo connection, RowScanner rowScanner, QueryFilter filterInfo,
      ParameterList pd) throws Exception;

  protected ColumnInfo2 stringColumn(int ordinal, String column, int size) {
    return column(ordinal, column, Types.VARCHAR, size);
  }

  protected ColumnInfo2 dateTimeColumn(int ordinal, String column) {
    return column(ordinal, column, Types.TIMESTAMP, 23);
  }

  protected ColumnInfo2 numberColumn(int ordinal, String column) {
    return column(ordinal, column, Types.INTEGER, 10);
  }

  private ColumnInfo2 column(int ordinal, String column, int type, int size) {
    return new ColumnInfo2(ordinal, null, null, name, column, type, type, size, size, 0, false, false, false, true, true, false,
        false, null, null, null);
  }

  /** The value a query gives the column with "=" in its WHERE, a literal or a parameter; null when it gives none. */
  protected String getFilterValue(QueryFilter filterInfo, String column, ParameterList pd) {
    String value = filterInfo == null ? null : RemotingDataSource.constantFilter(filterInfo.getWhere(), column);
    for (int i = 0; value == null && pd != null && i < pd.size(); i++) {
      if (column.equalsIgnoreCase(pd.get(i).getName()) && pd.get(i).getValue() != null) {
        value = pd.get(i).getValue().toString();
      }
    }
    return value;
  }
}
