package MelroTra;

/** Reads the qualified names of SQL: [catalog.][schema.]name. */
final class NameUtils {
  /** Marks the alias that AliasRewriter gives each FROM item; the item answers to the name after it. */
  private static final String ANONYMOUS_ALIAS = "ANONYMOUSALIAS__";

  private NameUtils() {
  }

  static boolean isAnonymous(String alias) {
    return alias != null && alias.startsWith(ANONYMOUS_ALIAS);
  }

  /** The name an alias stands for, without the marker. */
  static String unmarked(String alias) {
    return isAnonymous(alias) ? alias.substring(ANONYMOUS_ALIAS.length()) : alias;
  }

  /** The name at the tokens, its parts split at the dots. */
  static MetadataOptions resolve(SqlTokenizer source) throws DateException {
    java.util.List<String> parts = new java.util.ArrayList<>();
    do {
      SqlToken token = source.next();
      if (token.kind != SqlToken.QUOTED_NAME && (token.kind != SqlToken.WORD || token.literal)) {
        throw source.error("Expected a name instead of '" + token + "'");
      }
      parts.add(token.text);
    } while (parts.size() < 3 && source.accept("."));
    int n = parts.size();
    return MetadataOptions.create(n > 2 ? parts.get(0) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1)).build();
  }
}
