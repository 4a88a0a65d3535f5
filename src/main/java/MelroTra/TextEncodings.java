package MelroTra;

import java.nio.charset.Charset;

/** The text encodings that files are written in. */
final class TextEncodings {
  static final Charset DEFAULT = Charset.defaultCharset();

  private TextEncodings() {
  }

  static byte[] toBytes(String text) {
    return text.getBytes(DEFAULT);
  }
}
