package MelroTra;

/** The engine's string helpers. */
public final class StringUtils {
  private StringUtils() {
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
