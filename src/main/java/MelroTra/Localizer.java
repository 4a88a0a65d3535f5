package MelroTra;

/** The daemon's user-facing texts: one language, MessageFormat arguments. */
final class Localizer {
  private Localizer() {
  }

  static String localize(String text) {
    return text;
  }

  /** The text with {0}, {1}, ... replaced by the arguments (quotes are plain text). */
  static String format(String text, Object... args) {
    for (int i = 0; i < args.length; i++) {
      text = text.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return text;
  }

  static ErrorMessage entry(String text) {
    return new ErrorMessage(text);
  }
}
