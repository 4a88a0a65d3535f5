/*
 * Copies a part of a byte array out into a new array.
 */
package MelroTra;

/** Byte array helpers. */
final class ByteArrays {
  private ByteArrays() {
  }

  static byte[] slice(byte[] data, int offset, int length) {
    byte[] part = new byte[length];
    System.arraycopy(data, offset, part, 0, length);
    return part;
  }
}
