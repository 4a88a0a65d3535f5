package MelroTra;

/** Turns the engine's errors into the exceptions that are thrown. */
public final class ExceptionFactory {
  private ExceptionFactory() {
  }

  public static DateException create(DateException error) {
    return error;
  }
}
