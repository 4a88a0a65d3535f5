package MelroTra;

/** The engine's checked exception: a code, and a message whose {0}, {1}, ... stand for the arguments. */
public class DateException extends Exception {
  private final String code;

  public DateException(String code, String message, Object... args) {
    super(format(message, args));
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  static String format(String message, Object... args) {
    if (message == null || args == null || args.length == 0) {
      return message;
    }
    String text = message;
    for (int i = 0; i < args.length; i++) {
      text = text.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return text;
  }
}
