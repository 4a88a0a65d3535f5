package MelroTra;

import cdata.jdbc.sendgrid.SendGridPooledConnection;

import java.sql.Connection;
import java.sql.SQLException;

/** The connection a pool hands out: closing it returns the physical connection to the pool. */
public class LogicalConnection extends ConnectionWrapper {
  private final SendGridPooledConnection pooledConnection;
  private boolean closed;

  public LogicalConnection(Connection physicalConnection, SendGridPooledConnection pooledConnection) {
    super(physicalConnection);
    this.pooledConnection = pooledConnection;
  }

  @Override
  public void close() throws SQLException {
    if (!closed) {
      closed = true;
      // 1 = connection closed
      pooledConnection.fireConnectionEvent(1, null);
    }
  }

  @Override
  public boolean isClosed() throws SQLException {
    return closed || super.isClosed();
  }
}
