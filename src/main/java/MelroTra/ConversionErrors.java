package MelroTra;

/** The errors that functions and conversions raise, with their messages. */
final class ConversionErrors {
  private ConversionErrors() {
  }

  static String localize(String message, Object... args) {
    return DateException.format(message, args);
  }

  static DateException create(String code, String message, Object[] args) {
    return new DateException(code, message, args);
  }

  static DateException cannotConvert(String message, Object value) {
    return new DateException("Function", message, value);
  }
}
