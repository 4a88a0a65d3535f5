package MelroTra;

/** A MySQL error: its code, SQL state and message. */
final class EncodingKey {
  static final EncodingKey UNSUPPORTED = new EncodingKey(1047, "08S01", "Unknown command");
  final int code;
  final String state;
  final String message;

  private EncodingKey(int code, String state, String message) {
    this.code = code;
    this.state = state;
    this.message = message;
  }

  EncodingKey withMessage(String text) {
    return new EncodingKey(code, state, text);
  }
}
