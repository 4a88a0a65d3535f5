package MelroTra;

/** Byte and text conversions shared by the codecs. */
abstract class AbstractCharsetCodec {
  /** The bytes read big-endian as a long (the last eight count when there are more). */
  static long toLong(byte[] data, int offset, int length) {
    long value = 0;
    for (int i = offset; i < offset + length; i++) {
      value = (value << 8) | (data[i] & 0xff);
    }
    return value;
  }
}
