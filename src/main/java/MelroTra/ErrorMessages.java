/*
 * A fluent builder. format or get captures a message and its arguments, withCode sets a numeric
 * code, and build makes a DateException whose code is that number as text. The static helpers
 * create CORE or DATA_SOURCE errors directly, without a builder.
 */
package MelroTra;

/** Builds the engine's error for a message, its arguments and its code. */
public final class ErrorMessages {
  private final String message;
  private final Object[] args;
  /**
   * Left at 0 when withCode is never called, so build then gives the code "0".
   */
  private int code;

  private ErrorMessages(String message, Object[] args) {
    this.message = message;
    this.args = args;
  }

  public static ErrorMessages format(String message, Object... args) {
    return new ErrorMessages(message, args);
  }

  public ErrorMessages withCode(int code) {
    // Changes this instance and returns it, so chained calls all act on one builder.
    this.code = code;
    return this;
  }

  public static DateException createError(String code, String message, Object[] args) {
    return new DateException(code, message, args);
  }

  public DateException build() {
    return new DateException(String.valueOf(code), message, args);
  }

  public static ErrorMessages get(String message) {
    return new ErrorMessages(message, new Object[0]);
  }

  public String getText() {
    return DateException.format(message, args);
  }

  public static DateException configError(String message) {
    return new DateException(ErrorCode.CORE.name(), message);
  }

  public static DateException configErrorFormat(String message, String arg) {
    return new DateException(ErrorCode.CORE.name(), message, arg);
  }

  public static DateException propertyError(String message) {
    return new DateException(ErrorCode.DATA_SOURCE.name(), message);
  }

  public static DateException propertyErrorFormat(String message, String arg) {
    return new DateException(ErrorCode.DATA_SOURCE.name(), message, arg);
  }
}
