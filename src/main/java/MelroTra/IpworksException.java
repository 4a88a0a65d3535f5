package MelroTra;

/** An error of a bundled component, with the component's error code (0 when none is given). */
public class IpworksException extends Exception {
  private final int code;

  public IpworksException(int code, String message) {
    super(message);
    this.code = code;
  }

  public IpworksException(String message) {
    this(0, message);
  }

  public IpworksException(Throwable cause) {
    super(cause.getMessage(), cause);
    this.code = cause instanceof IpworksException ? ((IpworksException) cause).getCode() : 0;
  }

  public int getCode() {
    return code;
  }
}
