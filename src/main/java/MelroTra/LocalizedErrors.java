/*
 * Formats texts with MessageFormat, where single quotes escape, and builds a DateException from a
 * code, a message and arguments.
 */
package MelroTra;

import java.text.MessageFormat;

/** Errors with user-facing, formatted messages. */
final class LocalizedErrors {
  private LocalizedErrors() {
  }

  static String format(String text, Object[] args) {
    return MessageFormat.format(text, args);
  }

  static DateException create(String code, String message, Object[] args) {
    return new DateException(code, message, args);
  }
}
