package MelroTra;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The metadata cache that the connections of a process share (CacheMetadata): one a schema cache prefix (SchemaCachePrefix)
 * and account (APIKey), so a new connection reads what an earlier one asked the API for.
 */
class SchemaMetadataCache extends MetadataCache {
  private static final Map<String, Map<String, Object[]>> SCHEMAS = new ConcurrentHashMap<>();

  SchemaMetadataCache(RemotingDataSource connection, String prefix) {
    super(SCHEMAS.computeIfAbsent(MetadataCacheKey.create(prefix, connection.getProperty("APIKey")), k -> new ConcurrentHashMap<>()));
  }
}
