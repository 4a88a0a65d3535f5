package MelroTra;

/** A checked component error rethrown where a public method declares none. */
public class IpworksRuntimeException extends RuntimeException {
  public IpworksRuntimeException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
