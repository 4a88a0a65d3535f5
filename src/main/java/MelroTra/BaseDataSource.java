package MelroTra;

/** The base of the data sources that a connection reads its tables from; by itself it has no tables. */
abstract class BaseDataSource {
  /** The rows of a table of the FROM clause. */
  public RowListResult scan(QueryContext query, MetadataOptions table) throws Exception {
    throw new DateException("SQL", "The table [{0}] does not exist.", table.getTable());
  }
}
