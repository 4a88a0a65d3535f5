/*
 * Hands the connection handle straight to ConnectionWrapper, adding nothing else.
 */
package MelroTra;

public class ConnectionWrapper2 extends ConnectionWrapper {
  public ConnectionWrapper2(ConnectionHandle connection) {
    super(connection);
  }
}
