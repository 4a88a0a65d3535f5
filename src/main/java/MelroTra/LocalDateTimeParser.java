/*
 * Parses date-times without a zone by trying the caller's patterns in order and then ISO 8601, and
 * formats them with a pattern.
 */
package MelroTra;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/** Reads and writes date-times without a zone, in the formats a connection prefers or ISO 8601. */
final class LocalDateTimeParser {
  private LocalDateTimeParser() {
  }

  static LocalDateTime parse(String value, String[] formats, Locale locale) throws DateException {
    if (formats != null) {
      for (String format : formats) {
        try {
          // Catching RuntimeException also catches the IllegalArgumentException of a malformed
          // pattern, so that pattern is skipped like one that does not match.
          return LocalDateTime.parse(value, DateTimeFormatter.ofPattern(format, locale));
        } catch (RuntimeException e) {
          // try the next format
        }
      }
    }
    try {
      // A space between the date and the time becomes T, so ISO input written with a space still
      // parses.
      return LocalDateTime.parse(value.trim().replace(' ', 'T'));
    } catch (DateTimeParseException e) {
      throw new DateParseException("Error parsing Date value [" + value + "].");
    }
  }

  static String format(LocalDateTime value, String pattern, Locale locale) {
    // The pattern's fff is rewritten to SSS, DateTimeFormatter's three-digit fraction of a second.
    return value.format(DateTimeFormatter.ofPattern(pattern.replace("fff", "SSS"), locale));
  }
}
