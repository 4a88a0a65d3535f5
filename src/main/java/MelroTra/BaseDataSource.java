package MelroTra;

/** The base of the data sources that a connection reads its tables from; by itself it has no tables. */
abstract class BaseDataSource {
  /** The columns of a table; null when there is no such table. */
  public ColumnInfo2[] getColumns(QueryContext query, String catalog, String schema, String table) throws Exception {
    return null;
  }

  /** The rows of a table of the FROM clause. */
  public RowListResult scan(QueryContext query, MetadataOptions table) throws Exception {
    if (StatementRunner.DUMMY_TABLE.equals(table.getTable())) {
      java.util.List<Object[]> rows = new java.util.ArrayList<>();
      rows.add(new Object[0]);
      return new RowListResult(new ColumnInfo2[0], rows);
    }
    throw new DateException("SQL", "The table [{0}] does not exist.", table.getTable());
  }
}
