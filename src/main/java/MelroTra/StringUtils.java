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

  /** The text's bytes in the named charset. */
  public static byte[] getBytes(String text, String charset) throws java.io.UnsupportedEncodingException {
    return text.getBytes(charset);
  }

  /** The bytes as Base64 text. */
  public static String encodeBytes(byte[] data) {
    return java.util.Base64.getEncoder().encodeToString(data);
  }

  /** The bytes of Base64 text. */
  public static byte[] decodeBytes(String text) {
    return java.util.Base64.getDecoder().decode(text);
  }
}
