package MelroTra;

import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/** The last resort for date text: ISO 8601 with an offset, RFC 1123 (HTTP dates), or Unix milliseconds. */
final class DateParser {
  private final Date value;

  private DateParser(Date value) {
    this.value = value;
  }

  static DateParser parse(String text) throws DateException {
    String trimmed = text.trim();
    try {
      return new DateParser(Date.from(OffsetDateTime.parse(trimmed).toInstant()));
    } catch (RuntimeException e) {
      // not ISO 8601
    }
    try {
      return new DateParser(Date.from(ZonedDateTime.parse(trimmed, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant()));
    } catch (RuntimeException e) {
      // not RFC 1123
    }
    try {
      return new DateParser(new Date(Long.parseLong(trimmed)));
    } catch (NumberFormatException e) {
      throw new DateParseException("Error parsing Date value [" + text + "].");
    }
  }

  Date getValue() {
    return value;
  }
}
