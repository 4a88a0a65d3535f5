package MelroTra;

/** How the listings of the sys_* scripts read their rows' attributes (RemotingDataSource.getConfig). */
public class ListingConfig {
  /** For tables: the names that become the table's own fields, not attributes. */
  public ReaderOptions getOptions() {
    return new ReaderOptions("TableName", "TableType", "BaseCatalogName", "BaseSchemaName", "Description", "IsHidden");
  }

  /** For columns: their listing names the fields it reads itself. */
  public ReaderOptions getReaderOptions() {
    return new ReaderOptions();
  }
}
