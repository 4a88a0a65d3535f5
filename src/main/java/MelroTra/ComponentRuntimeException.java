package MelroTra;

/** A checked component error rethrown where a public method declares none. */
public class ComponentRuntimeException extends RuntimeException {
  public ComponentRuntimeException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
