/*
 * Small static helpers for null-aware text checks and comparison, file-system queries and
 * byte-to-text conversion, some passing straight to StringUtils.
 */
package MelroTra;

/** General text helpers. */
final class CommonUtil {
  private CommonUtil() {
  }

  static boolean isNullOrEmpty(String text) {
    return text == null || text.isEmpty();
  }

  static boolean sameText(String a, String b) {
    // Two nulls count as equal and a null never equals a non-null text; otherwise case is ignored.
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  static boolean exists(String path) {
    return new java.io.File(path).exists();
  }

  static boolean isDirectory(String path) {
    return new java.io.File(path).isDirectory();
  }

  static String combinePath(String directory, String name) {
    return new java.io.File(directory, name).getPath();
  }

  static String getErrorMessage(Exception e) {
    return StringUtils.getErrorMessage(e);
  }

  static boolean toBoolean(String text, boolean defaultValue) {
    return StringUtils.toBoolean(text, defaultValue);
  }

  /** The bytes as text in the platform's encoding; "" for none. */
  static String toText(byte[] data) {
    return data == null ? "" : new String(data, java.nio.charset.Charset.defaultCharset());
  }
}
