package MelroTra;

/** How a data source lists tables (RemotingDataSource.getTables): with the hidden (other:isinternal) tables when includeAll. */
public class TableQueryOptions {
  public boolean expandCatalogSchemas;
  public boolean includeAll;
}
