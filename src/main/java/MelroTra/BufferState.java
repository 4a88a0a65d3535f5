/*
 * Holds one byte array that can be replaced, read, cleared or resized, copying on the way in and
 * out.
 */
package MelroTra;

import java.util.Arrays;

/** A byte array of settable length. */
class BufferState {
  private byte[] data = new byte[0];

  void clear() {
    data = new byte[0];
  }

  void set(byte[] bytes) {
    data = bytes.clone();
  }

  byte[] get() {
    return data.clone();
  }

  int length() {
    return data.length;
  }

  void setLength(int length) {
    // Growing pads the array with zero bytes, and shrinking drops its tail.
    data = Arrays.copyOf(data, length);
  }
}
