package MelroTra;

/** An error of a service call (reading a file, a resource); carries its message. */
public class ServiceException extends DateException {
  public ServiceException(String message) {
    super(null, message);
  }
}
