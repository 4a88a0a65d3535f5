/*
 * Wraps one physical JDBC connection for javax.sql pooling. getConnection lazily creates a single
 * LogicalConnection over it and keeps returning that same handle until close. Registered
 * ConnectionEventListeners are notified through fireConnectionEvent. close shuts the logical
 * handle, then the physical connection, and then drops every listener. The listener list has its
 * own lock, separate from the lock on this object that close takes.
 */
package cdata.jdbc.sendgrid;

import MelroTra.LogicalConnection;
import MelroTra.ErrorUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class SendGridPooledConnection implements PooledConnection {

  /**
   * Every access synchronizes on this Vector itself rather than on this object, so adding or
   * firing events never waits on a close in progress.
   */
  private final Vector<ConnectionEventListener> listeners = 
          new Vector<ConnectionEventListener>();

  private Connection physicalConnection;
  /**
   * Stays null until the first getConnection call, and close sets it back to null.
   */
  private Connection logicalConnection;

  SendGridPooledConnection(Connection physicalConnection) throws SQLException {
    this.physicalConnection = physicalConnection;
    this.logicalConnection = null;
  }

  @Override
  public Connection getConnection() throws SQLException {
    if (this.physicalConnection == null) {
      // 2 = connection error occurred
      fireConnectionEvent(2, new Exception("Invalid physical connection."));
    }
    // Reuses an existing handle, so repeated calls return the same LogicalConnection rather than a
    // fresh one each time.
    if (this.logicalConnection == null) {
      this.logicalConnection = new LogicalConnection(physicalConnection, this);
    }
    return this.logicalConnection;
  }

  @Override
  public void addConnectionEventListener(ConnectionEventListener listener) {
    synchronized (this.listeners) {
      listeners.add(listener);
    }
  }

  @Override
  public void close() throws SQLException {
    // The logical handle is closed before the physical connection under it, and each field is
    // nulled so a second close skips both steps.
    synchronized (this) {
      if (null != this.logicalConnection) {
        this.logicalConnection.close();
        this.logicalConnection = null;
      }
      
      if (null != this.physicalConnection) {
        this.physicalConnection.close();
        this.physicalConnection = null;
      }
    }
    
    // Listeners are cleared only after both connections are closed, so no later event can reach
    // them.
    synchronized (this.listeners) {
        this.listeners.clear();
    }
  }

  @Override
  public void removeConnectionEventListener(ConnectionEventListener listener) {
    synchronized (this.listeners) {
      listeners.remove(listener);
    }
  }

  @Override
  public void addStatementEventListener(StatementEventListener listener) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void removeStatementEventListener(StatementEventListener listener) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Walks the listeners under their lock and skips null entries. For each one it builds a new
   * ConnectionEvent carrying the exception converted by ErrorUtil.toSqlException. Type 1 calls
   * connectionClosed, type 2 calls connectionErrorOccurred, and any other type notifies nobody.
   */
  public void fireConnectionEvent(int eventType, Exception exception)
  {
    synchronized (this.listeners) {
      for (int index = 0; index < listeners.size(); index++) {
        ConnectionEventListener listener = listeners.elementAt(index);
        if (listener == null)
            continue;
        ConnectionEvent event = new ConnectionEvent(this, ErrorUtil.toSqlException(exception));
        switch (eventType) {
          case 1: // connection closed
              listener.connectionClosed(event);
              continue;
          case 2: // connection error occurred
              listener.connectionErrorOccurred(event);
              break;
        }
      }
    }
  }
}
