package MelroTra;

/** A value that cannot be read as a date, a time or a number. */
public class DateParseException extends DateException {
  public DateParseException(String message) {
    super("CORE", message);
  }
}
