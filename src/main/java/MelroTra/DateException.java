package MelroTra;

import java.text.MessageFormat;

public class DateException extends Exception {
  private final String code;

  public DateException(String code, String message, Object... args) {
    super(args == null || args.length == 0 ? message : MessageFormat.format(message, args));
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
