package MelroTra;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64url without padding, as JOSE writes it. */
final class JoseEncoding {
  private JoseEncoding() {
  }

  static void encode(byte[] data, int offset, int length, TextBuffer out) {
    byte[] part = java.util.Arrays.copyOfRange(data, offset, offset + length);
    out.setText(Base64.getUrlEncoder().withoutPadding().encodeToString(part));
  }

  static void encodeText(String text, TextBuffer out) {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    encode(bytes, 0, bytes.length, out);
  }

  static void decode(String value, TextBuffer out) {
    out.setBytes(Base64.getUrlDecoder().decode(value));
  }

  static void decodeText(String value, TextBuffer out) {
    out.setText(new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8));
  }
}
