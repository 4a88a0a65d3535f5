package MelroTra;

/** The key of a cached metadata answer: the arguments of the call, case ignored. */
final class MetadataCacheKey {
  private MetadataCacheKey() {
  }

  static String create(String... parts) {
    StringBuilder key = new StringBuilder();
    for (String part : parts) {
      key.append(part == null ? "\u0000" : part.toLowerCase(java.util.Locale.ROOT)).append('\u0001');
    }
    return key.toString();
  }
}
