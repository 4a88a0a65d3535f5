package MelroTra;

/** Turns the engine's and the components' errors into the engine's error that is thrown. */
public final class ExceptionFactory {
  private ExceptionFactory() {
  }

  public static DateException create(DateException error) {
    return error;
  }

  public static DateException wrap(ConnectionException e) {
    return wrapCause(e, e);
  }

  /** The engine's error with the message of error and the given cause. */
  public static DateException wrapCause(Exception cause, ConnectionException error) {
    DateException wrapped = new DateException(null, error.getMessage());
    wrapped.initCause(cause);
    return wrapped;
  }

  public static DateException wrap(Throwable cause) {
    return cause instanceof DateException ? (DateException) cause : wrapWithMessage(cause, cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName());
  }

  public static DateException wrapWithMessage(Throwable cause, String message) {
    DateException error = new DateException(ErrorCode.HTTP.name(), message);
    error.initCause(cause);
    return error;
  }

  /** The engine's error for a connection error: its category is the code, its message the message. */
  public static DateException create(ConnectionException error) {
    return new DateException(error.getCategory().name(), error.getMessage());
  }

  public static DateException createWithCause(ConnectionException error, Throwable cause) {
    DateException created = create(error);
    created.initCause(cause);
    return created;
  }

  /** Whether the error is one the engine raised itself (it has a code), not one to wrap. */
  public static boolean isKnown(DateException error) {
    return error.getCode() != null;
  }
}
