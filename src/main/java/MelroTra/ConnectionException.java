package MelroTra;

/** An error of a data source connection. */
public class ConnectionException extends Exception {
  public ConnectionException(String message) {
    super(message);
  }
}
