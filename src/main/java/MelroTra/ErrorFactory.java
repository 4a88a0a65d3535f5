/*
 * Static helpers that make the engine's errors. DateException carries the ErrorCode's name as its
 * code, ServiceException is used for service errors, and connection errors are delegated to
 * ExceptionFactory. The overloads differ in whether a cause is attached and whether the message
 * comes as a format with arguments or ready-made.
 */
package MelroTra;

/** Makes the engine's errors: a code, and a message with its MessageFormat arguments. */
public class ErrorFactory {
  public static DateException create(ErrorCode code, String message, Object... args) {
    return new DateException(code.name(), message, args);
  }

  public static DateException create(ErrorCode code, ErrorMessages message) {
    // Only the built message is kept. The error carries this method's code, not the numeric code
    // set on the ErrorMessages.
    return new DateException(code.name(), message.build().getMessage());
  }

  public static DateException createFormatted(ErrorCode code, String message, Object[] args) {
    return create(code, message, args);
  }

  public static DateException createWithCause(ErrorCode code, Throwable cause, String message, Object[] args) {
    DateException error = create(code, message, args);
    error.initCause(cause);
    return error;
  }

  public static DateException wrap(Exception cause, ErrorCode code) {
    // An existing DateException is returned as it is, keeping its own code rather than the one
    // passed in.
    if (cause instanceof DateException) {
      return (DateException) cause;
    }
    DateException error = new DateException(code.name(), cause.getMessage());
    error.initCause(cause);
    return error;
  }

  public static ServiceException create(ErrorMessage message) {
    return new ServiceException(message.getText());
  }

  public static ServiceException wrap(Exception cause, ErrorMessage message) {
    ServiceException error = new ServiceException(message.getText());
    error.initCause(cause);
    return error;
  }

  public static DateException create(ErrorCode code, Throwable cause, String message, Object... args) {
    return createWithCause(code, cause, message, args);
  }
  public static DateException create(Throwable cause, ErrorCode code) {
    // A Throwable that is not an Exception, such as an Error, is wrapped with its string form as
    // the message and no format arguments.
    return cause instanceof Exception ? wrap((Exception) cause, code) : createWithCause(code, cause, String.valueOf(cause), null);
  }

  public static DateException create(ConnectionException error) {
    return ExceptionFactory.create(error);
  }

  /** The connection error, with its message and category, caused by the error given. */
  public static DateException wrap(Exception cause, ConnectionException error) {
    return ExceptionFactory.createWithCause(error, cause);
  }

  /** The code of the error: the connection error's when one is given, else the engine error's. */
  public static String messageOf(ConnectionException error, DateException cause) {
    // The connection error wins when both are given, and the result is null when neither is.
    return error != null ? error.getCategory().name() : cause == null ? null : cause.getCode();
  }
}
