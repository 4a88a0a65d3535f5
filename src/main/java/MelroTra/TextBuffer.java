/*
 * Wraps one StringBuilder as mutable text; every setter clears it first, and bytes are stored one
 * char per byte in ISO-8859-1, so getBytes returns exactly the bytes setBytes took.
 */
package MelroTra;

import java.nio.charset.StandardCharsets;

/** Text that can also hold bytes (one char a byte). */
class TextBuffer {
  private final StringBuilder text = new StringBuilder();

  void clear() {
    text.setLength(0);
  }

  int length() {
    return text.length();
  }

  void setText(String value) {
    clear();
    text.append(value);
  }

  String getText() {
    return text.toString();
  }

  String asString() {
    return text.toString();
  }

  /** Sets the text to the first length chars of value. */
  void assign(String value, int length) {
    // Throws when length is negative or longer than value; e.g. assign("abcdef", 3) leaves "abc".
    setText(value.substring(0, length));
  }

  void setBytes(byte[] bytes) {
    // A null array leaves the buffer empty rather than failing.
    setText(bytes == null ? "" : new String(bytes, StandardCharsets.ISO_8859_1));
  }

  byte[] getBytes() {
    // Chars above 255, which setText or append can add, are not Latin-1 and come back as '?'
    // bytes.
    return text.toString().getBytes(StandardCharsets.ISO_8859_1);
  }

  TextBuffer append(String value) {
    text.append(value);
    return this;
  }

  TextBuffer append(char value) {
    text.append(value);
    return this;
  }

  TextBuffer append(long value) {
    text.append(value);
    return this;
  }

  void appendChar(char value) {
    text.append(value);
  }

  void appendInt(int value) {
    text.append(value);
  }

  void replace(String target, String replacement) {
    setText(getText().replace(target, replacement));
  }

  void trim() {
    setText(getText().trim());
  }
}
