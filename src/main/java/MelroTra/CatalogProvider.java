package MelroTra;

/** A provider that keeps what it read of the catalog: it reads again, clears its cache, starts over, takes query options. */
public interface CatalogProvider {
  void refresh() throws Exception;

  void clearCache() throws Exception;

  void reset() throws Exception;

  void applyOptions(MetadataOptions options) throws Exception;
}
