/*
 * Fills arrays of the requested length from one shared SecureRandom; a length of zero gives an
 * empty array.
 */
package MelroTra;

import java.security.SecureRandom;

/** Random material for keys. */
final class BigIntegerUtils {
  private static final SecureRandom RANDOM = new SecureRandom();

  private BigIntegerUtils() {
  }

  static byte[] randomBytes(int length) {
    byte[] out = new byte[length];
    RANDOM.nextBytes(out);
    return out;
  }
}
