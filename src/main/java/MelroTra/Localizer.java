package MelroTra;

import java.text.MessageFormat;

/** The daemon's user-facing texts: one language, MessageFormat arguments. */
final class Localizer {
  private Localizer() {
  }

  static String localize(String text) {
    return text;
  }

  static String format(String text, Object[] args) {
    return MessageFormat.format(text, args);
  }

  static ErrorMessage entry(String text) {
    return new ErrorMessage(text);
  }
}
