package MelroTra;

/** An error of a service call (an HTTP call, reading a file or a resource), carrying the engine's error or its message. */
public class ServiceException extends DateException {
  public ServiceException(DateException cause) {
    super(cause.getCode(), cause.getMessage());
    initCause(cause);
  }

  public ServiceException(String message) {
    super(null, message);
  }
}
