/*
 * Copies a slice of bytes and encodes it, or appends random or copied bytes to a ByteBuffer.
 */
package MelroTra;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/** Output encodings and random fill for the crypto components. */
final class CryptoUtil {
  private CryptoUtil() {
  }

  /** Encodes the bytes: 0 none, 1 Base64, 2 hex. */
  static byte[] encode(int encoding, byte[] data, int offset, int length) {
    // copyOfRange throws for a negative offset or one past the array. For example, encode(2,
    // {0x0A, 0xFF}, 0, 2) gives the ASCII bytes of "0aff".
    byte[] part = Arrays.copyOfRange(data, offset, offset + length);
    switch (encoding) {
    case 0:
      return part;
    case 1:
      return Base64.getEncoder().encode(part);
    case 2:
      StringBuilder hex = new StringBuilder();
      for (byte b : part) {
        // Masking with 0xff turns each byte into 0 to 255, which always prints as two lowercase
        // digits.
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString().getBytes(StandardCharsets.US_ASCII);
    default:
      throw new IllegalArgumentException("Unsupported output encoding " + encoding);
    }
  }

  static void fillRandom(ByteBuffer buffer, int length) {
    // Creates a new SecureRandom on each call and appends length seed bytes.
    buffer.append(new SecureRandom().generateSeed(length));
  }

  static void appendTo(byte[] bytes, int length, ByteBuffer buffer) {
    // copyOf pads with zero bytes when length exceeds the array and cuts the array when it is
    // shorter.
    buffer.append(Arrays.copyOf(bytes, length));
  }
}
