package MelroTra;

/** Turns the engine's errors into the exceptions that are thrown. */
public final class ExceptionFactory {
  private ExceptionFactory() {
  }

  public static DateException create(DateException error) {
    return error;
  }

  public static DateException wrap(Throwable cause) {
    return cause instanceof DateException ? (DateException) cause : wrapWithMessage(cause, cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName());
  }

  public static DateException wrapWithMessage(Throwable cause, String message) {
    DateException error = new DateException(ErrorCode.HTTP.name(), message);
    error.initCause(cause);
    return error;
  }
}
