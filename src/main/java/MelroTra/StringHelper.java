/*
 * Static helpers: standard Base64 encoding, and an emptiness check that treats null as empty.
 */
package MelroTra;

/** String helpers of the components. */
final class StringHelper {
  private StringHelper() {
  }

  static String encodeBase64(byte[] data) {
    return java.util.Base64.getEncoder().encodeToString(data);
  }

  static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
  }
}
