/*
 * Holds a LocalTime and builds it from parts, java.sql.Time, ISO text, caller-given patterns or
 * the locale's time styles. The pattern and locale paths turn each java.util.Date into hour,
 * minute, second and millisecond in the default time zone.
 */
package MelroTra;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A time of day without a date. */
public final class TimeValue {
  private final LocalTime time;

  private TimeValue(LocalTime time) {
    this.time = time;
  }

  /** How times are read: whether a zone in the text is ignored. */
  public static final class TimeValueBuilder {
    public boolean ignoreTimeZone;
    public boolean validate = true;
  }

  public static TimeValue of(int hour, int minute, int second, int millisecond) {
    return new TimeValue(LocalTime.of(hour, minute, second, millisecond * 1000000));
  }

  public static TimeValue fromTime(java.sql.Time time) {
    // toLocalTime keeps whole seconds only, so the milliseconds are taken again from the epoch
    // millis; floorMod keeps them in 0..999 for times before 1970.
    return new TimeValue(time.toLocalTime().withNano((int) Math.floorMod(time.getTime(), 1000L) * 1000000));
  }

  public int getHour() {
    return time.getHour();
  }

  public int getMinute() {
    return time.getMinute();
  }

  public int getSecond() {
    return time.getSecond();
  }

  public int getMillisecond() {
    // Truncates: 1,500,999 nanos give 1 ms.
    return time.getNano() / 1000000;
  }

  public static TimeValueBuilder newBuilder() {
    return new TimeValueBuilder();
  }

  /** HH:mm, HH:mm:ss or HH:mm:ss.fffffffff, with an optional zone or offset that is dropped when ignoreTimeZone. */
  public static TimeValue parse(String value, TimeValueBuilder context) throws DateException {
    String text = value.trim();
    // The zone starts at a 'Z' or at the last '+' or '-'; e.g. "10:15:30+02:00" is cut at index 8
    // and parses as 10:15:30, while a mark at index 0 is left in place.
    int zone = Math.max(text.indexOf('Z'), Math.max(text.lastIndexOf('+'), text.lastIndexOf('-')));
    if (zone > 0) {
      text = text.substring(0, zone);
    }
    try {
      return new TimeValue(LocalTime.parse(text));
    } catch (DateTimeParseException e) {
      throw new DateParseException("Error parsing Time value [" + value + "].");
    }
  }

  public static TimeValue parseWithFormats(String value, String[] formats, boolean preferNetFormat, boolean lenient,
      Locale locale) throws DateException {
    if (formats != null) {
      for (String format : formats) {
        // With a ParsePosition a failed match returns null instead of throwing, so the next
        // pattern is tried; a pattern that matches only the start of the text still wins.
        Date date = new SimpleDateFormat(format, locale).parse(value, new ParsePosition(0));
        if (date != null) {
          return fromDate(date);
        }
      }
    }
    return parse(value, newBuilder());
  }

  public static TimeValue parseLocalized(String value, Locale locale) throws DateException {
    // Styles are tried from SHORT to LONG; the first that parses the start of the text is used.
    for (int style : new int[] { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG }) {
      Date date = DateFormat.getTimeInstance(style, locale).parse(value, new ParsePosition(0));
      if (date != null) {
        return fromDate(date);
      }
    }
    throw new DateParseException("Error parsing Time value [" + value + "].");
  }

  private static TimeValue fromDate(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return new TimeValue(LocalTime.of(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
        calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND) * 1000000));
  }

  @Override
  public String toString() {
    String text = time.toString();
    // LocalTime drops zero seconds, so "09:30" becomes "09:30:00".
    return text.length() == 5 ? text + ":00" : text;
  }

  public static TimeValue create(int hour, int minute, int second, int nanos) {
    return new TimeValue(LocalTime.of(hour, minute, second, nanos));
  }

  public int getTotalNanos() {
    return time.getNano();
  }
}
