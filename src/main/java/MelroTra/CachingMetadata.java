/*
 * Memoizes table and column metadata lookups from the parent provider in two in-memory maps, each
 * keyed by a single key built from the three lookup arguments. The first call for a given argument
 * combination goes to the superclass and stores its result. Later calls with the same arguments
 * return the stored result without calling the superclass again. No entry is removed here, so
 * results stay cached for the life of this instance.
 */
package MelroTra;

import java.util.Hashtable;

public class CachingMetadata extends MetadataProvider {
  /**
   * Table results are stored wrapped in a ColumnCacheEntry and unwrapped with toArray on a cache
   * hit.
   */
  private final Hashtable<String, ColumnCacheEntry> tableCache = new Hashtable<String, ColumnCacheEntry>();
  private final Hashtable<String, ColumnInfo2[]> columnCache = new Hashtable<String, ColumnInfo2[]>();

  public CachingMetadata(RemotingDataSource dataSource) {
    super(dataSource);
  }

  @Override
  public TableInfo[] getTables(String tableName, String type, String searchPattern)
      throws Exception {
    String tableKey = MetadataCacheKey.create(tableName, type, searchPattern);
    if (tableCache.containsKey(tableKey)) {
      return ((ColumnCacheEntry) (tableCache.get(tableKey))).toArray();
    }

    TableInfo[] tables = super.getTables(tableName, type,
        searchPattern);
    tableCache.put(tableKey, new ColumnCacheEntry(tables));
    return tables;
  }

  @Override
  public ColumnInfo2[] getColumns(String parent, String schema,
      String tableName) throws Exception {
    String columnKey = MetadataCacheKey.create(parent, schema, tableName);
    if (columnCache.containsKey(columnKey)) {
      return (ColumnInfo2[]) columnCache.get(columnKey);
    }

    ColumnInfo2[] columns = super.getColumns(parent, schema, tableName);
    // The same array instance is stored and returned, so every later hit hands callers that one
    // array.
    columnCache.put(columnKey, columns);
    return columns;
  }
}
