package MelroTra;

/** A metadata cache that lives as long as its connection (UseConnectionScopedMetadataCache). */
class ConnectionMetadataCache extends MetadataCache {
  ConnectionMetadataCache(RemotingDataSource connection) {
    super(new java.util.concurrent.ConcurrentHashMap<>());
  }
}
