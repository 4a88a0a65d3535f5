package MelroTra;

/** The engine's string helpers. */
public final class StringUtils {
  private StringUtils() {
  }

  public static boolean isEqual(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
  }

  public static String toUpperCase(String text) {
    return text == null ? null : text.toUpperCase(java.util.Locale.ROOT);
  }

  /** Joins the values with the separator; with skipEmpty, null and empty values are left out. */
  public static String join(String separator, String[] values, boolean skipEmpty) {
    StringBuilder joined = new StringBuilder();
    for (String value : values) {
      if (skipEmpty && (value == null || value.isEmpty())) {
        continue;
      }
      if (joined.length() > 0) {
        joined.append(separator);
      }
      joined.append(value);
    }
    return joined.toString();
  }
}
