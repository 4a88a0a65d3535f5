package MelroTra;

import java.util.Map;

/** A store of the metadata a reader read, by the arguments it was read with (MetadataCacheKey). */
abstract class MetadataCache {
  private final Map<String, Object[]> entries;
  private long lastModified;

  protected MetadataCache(Map<String, Object[]> entries) {
    this.entries = entries;
  }

  /** A copy of the kept answer; null when none is kept. */
  Object[] get(String key) {
    Object[] value = entries.get(key);
    return value == null ? null : value.clone();
  }

  void put(String key, Object[] value) {
    entries.put(key, value.clone());
    lastModified = System.currentTimeMillis();
  }

  long getLastModified() {
    return lastModified;
  }
}
