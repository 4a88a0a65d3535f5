package MelroTra;

/** An error of the connection's configuration (its key, its account); one that is not recoverable ends the work that met it. */
public class ConfigurationException extends DateException {
  private boolean recoverable = true;

  public ConfigurationException(String message) {
    super("Configuration", message);
  }

  public void setRecoverable(boolean recoverable) {
    this.recoverable = recoverable;
  }
}
