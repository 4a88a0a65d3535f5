package MelroTra;

import java.util.Hashtable;

public class CachingMetadata extends MetadataProvider {
  private final Hashtable<String, ColumnCacheEntry> tableCache = new Hashtable<String, ColumnCacheEntry>();
  private final Hashtable<String, IndexInfo[]> columnCache = new Hashtable<String, IndexInfo[]>();

  public CachingMetadata(RemotingDataSource dataSource) {
    super(dataSource);
  }

  @Override
  public ColumnDefinition[] getTables(String tableName, String type, String searchPattern)
      throws Exception {
    String tableKey = MetadataCacheKey.create(tableName, type, searchPattern);
    if (tableCache.containsKey(tableKey)) {
      return ((ColumnCacheEntry) (tableCache.get(tableKey))).toArray();
    }

    ColumnDefinition[] tables = super.getTables(tableName, type,
        searchPattern);
    tableCache.put(tableKey, new ColumnCacheEntry(tables));
    return tables;
  }

  @Override
  public IndexInfo[] getColumns(String parent, String schema,
      String tableName) throws Exception {
    String columnKey = MetadataCacheKey.create(parent, schema, tableName);
    if (columnCache.containsKey(columnKey)) {
      return (IndexInfo[]) columnCache.get(columnKey);
    }

    IndexInfo[] columns = super.getColumns(parent, schema, tableName);
    columnCache.put(columnKey, columns);
    return columns;
  }
}
