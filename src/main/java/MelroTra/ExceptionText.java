package MelroTra;

/** The text of an exception for the log: its message, else its class name. */
final class ExceptionText {
  private ExceptionText() {
  }

  static String of(Throwable e) {
    return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
  }
}
