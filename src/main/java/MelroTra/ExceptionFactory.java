package MelroTra;

/** Turns component errors into the engine's error. */
final class ExceptionFactory {
  private ExceptionFactory() {
  }

  static DateException wrap(ConnectionException e) {
    return wrapCause(e, e);
  }

  /** The engine's error with the message of error and the given cause. */
  static DateException wrapCause(Exception cause, ConnectionException error) {
    DateException wrapped = new DateException(null, error.getMessage());
    wrapped.initCause(cause);
    return wrapped;
  }
}
