package MelroTra;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growable byte buffer. */
class ByteBuffer {
  private byte[] data = new byte[0];

  void append(byte[] bytes) {
    int n = data.length;
    data = Arrays.copyOf(data, n + bytes.length);
    System.arraycopy(bytes, 0, data, n, bytes.length);
  }

  void clear() {
    data = new byte[0];
  }

  int length() {
    return data.length;
  }

  byte[] toArray() {
    return data.clone();
  }

  /** The content as hex text. */
  String toText() {
    StringBuilder hex = new StringBuilder();
    for (byte b : data) {
      hex.append(String.format("%02X", b & 0xff));
    }
    return hex.toString();
  }

  /** The content read as a decimal integer, or 0 when it is not one. */
  int intValue() {
    try {
      return Integer.parseInt(new String(data, StandardCharsets.US_ASCII).trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
