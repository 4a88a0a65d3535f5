package MelroTra;

/** General text helpers. */
final class CommonUtil {
  private CommonUtil() {
  }

  static boolean isNullOrEmpty(String text) {
    return text == null || text.isEmpty();
  }

  static boolean sameText(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }
}
