package MelroTra;

/** An error of a bundled component, with the component's error code (0 when none is given). */
public class ComponentException extends RuntimeException {
  private final int code;

  public ComponentException(int code, String message) {
    super(message);
    this.code = code;
  }

  public ComponentException(String message) {
    this(0, message);
  }

  public ComponentException(Throwable cause) {
    super(cause.getMessage(), cause);
    this.code = cause instanceof ComponentException ? ((ComponentException) cause).getCode() : 0;
  }

  public int getCode() {
    return code;
  }
}
