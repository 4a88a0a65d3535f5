/*
 * Implements java.sql.Connection by handing each call unchanged to one wrapped connection and
 * returning its result or exception. Only unwrap and isWrapperFor look at the wrapper itself.
 * Built from a ConnectionHandle, the wrapper registers itself with that handle.
 */
package MelroTra;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.ShardingKey;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class ConnectionWrapper implements Connection {
  /**
   * Fixed at construction and reachable by subclasses. Nothing checks it for null, so a null
   * delegate fails on its first call.
   */
  protected final Connection connection;

  /**
   * The handle is cast to Connection first, so a handle that is not one throws ClassCastException
   * before setWrapper runs. setWrapper runs only after the field is assigned.
   */
  public ConnectionWrapper(ConnectionHandle connection) {
    this((Connection) connection);
    connection.setWrapper(this);
  }

  /**
   * Lets subclasses wrap a plain Connection without registering with any handle.
   */
  protected ConnectionWrapper(Connection connection) {
    this.connection = connection;
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    // This wrapper is tested first, so unwrap(Connection.class) or unwrap(ConnectionWrapper.class)
    // returns the wrapper, not the inner connection. Other interfaces come from the inner
    // connection's unwrap, which raises SQLException when it has no match.
    return iface.isInstance(this) ? iface.cast(this) : connection.unwrap(iface);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    // Agrees with unwrap: true if this wrapper or the inner connection is an instance of the
    // interface.
    return iface.isInstance(this) || connection.isWrapperFor(iface);
  }

  @Override
  public void abort(Executor p1) throws SQLException {
    connection.abort(p1);
  }

  @Override
  public void beginRequest() throws SQLException {
    // Request boundaries go straight to the inner connection; the Connection interface's default
    // versions of these do nothing.
    connection.beginRequest();
  }

  @Override
  public void clearWarnings() throws SQLException {
    connection.clearWarnings();
  }

  @Override
  public void close() throws SQLException {
    // The wrapper keeps no closed flag of its own, so after close, isClosed reports whatever the
    // inner connection says.
    connection.close();
  }

  @Override
  public void commit() throws SQLException {
    // Transaction state lives only in the inner connection; commit, rollback and the savepoints
    // act on it directly.
    connection.commit();
  }

  @Override
  public Array createArrayOf(String p1, Object[] p2) throws SQLException {
    return connection.createArrayOf(p1, p2);
  }

  @Override
  public Blob createBlob() throws SQLException {
    return connection.createBlob();
  }

  @Override
  public Clob createClob() throws SQLException {
    return connection.createClob();
  }

  @Override
  public NClob createNClob() throws SQLException {
    return connection.createNClob();
  }

  @Override
  public SQLXML createSQLXML() throws SQLException {
    return connection.createSQLXML();
  }

  @Override
  public Statement createStatement() throws SQLException {
    // The statements returned are the inner connection's own and are not wrapped.
    return connection.createStatement();
  }

  @Override
  public Statement createStatement(int p1, int p2, int p3) throws SQLException {
    // The arguments are result set type, concurrency and holdability, in the order JDBC defines.
    return connection.createStatement(p1, p2, p3);
  }

  @Override
  public Statement createStatement(int p1, int p2) throws SQLException {
    return connection.createStatement(p1, p2);
  }

  @Override
  public Struct createStruct(String p1, Object[] p2) throws SQLException {
    return connection.createStruct(p1, p2);
  }

  @Override
  public void endRequest() throws SQLException {
    connection.endRequest();
  }

  @Override
  public boolean getAutoCommit() throws SQLException {
    return connection.getAutoCommit();
  }

  @Override
  public String getCatalog() throws SQLException {
    return connection.getCatalog();
  }

  @Override
  public Properties getClientInfo() throws SQLException {
    return connection.getClientInfo();
  }

  @Override
  public String getClientInfo(String p1) throws SQLException {
    return connection.getClientInfo(p1);
  }

  @Override
  public int getHoldability() throws SQLException {
    return connection.getHoldability();
  }

  @Override
  public DatabaseMetaData getMetaData() throws SQLException {
    // The metadata object comes from the inner connection, not from this wrapper.
    return connection.getMetaData();
  }

  @Override
  public int getNetworkTimeout() throws SQLException {
    return connection.getNetworkTimeout();
  }

  @Override
  public String getSchema() throws SQLException {
    return connection.getSchema();
  }

  @Override
  public int getTransactionIsolation() throws SQLException {
    return connection.getTransactionIsolation();
  }

  @Override
  public Map<String, Class<?>> getTypeMap() throws SQLException {
    return connection.getTypeMap();
  }

  @Override
  public SQLWarning getWarnings() throws SQLException {
    return connection.getWarnings();
  }

  @Override
  public boolean isClosed() throws SQLException {
    return connection.isClosed();
  }

  @Override
  public boolean isReadOnly() throws SQLException {
    return connection.isReadOnly();
  }

  @Override
  public boolean isValid(int p1) throws SQLException {
    // The timeout is in seconds, as JDBC defines for isValid.
    return connection.isValid(p1);
  }

  @Override
  public String nativeSQL(String p1) throws SQLException {
    return connection.nativeSQL(p1);
  }

  /**
   * The arguments are the SQL, result set type, concurrency and holdability.
   */
  @Override
  public CallableStatement prepareCall(String p1, int p2, int p3, int p4) throws SQLException {
    return connection.prepareCall(p1, p2, p3, p4);
  }

  @Override
  public CallableStatement prepareCall(String p1, int p2, int p3) throws SQLException {
    return connection.prepareCall(p1, p2, p3);
  }

  @Override
  public CallableStatement prepareCall(String p1) throws SQLException {
    return connection.prepareCall(p1);
  }

  /**
   * The array holds column indexes whose generated keys should be returned; the String[] overload
   * below takes column names instead.
   */
  @Override
  public PreparedStatement prepareStatement(String p1, int[] p2) throws SQLException {
    return connection.prepareStatement(p1, p2);
  }

  @Override
  public PreparedStatement prepareStatement(String p1, String[] p2) throws SQLException {
    return connection.prepareStatement(p1, p2);
  }

  @Override
  public PreparedStatement prepareStatement(String p1, int p2, int p3, int p4) throws SQLException {
    return connection.prepareStatement(p1, p2, p3, p4);
  }

  @Override
  public PreparedStatement prepareStatement(String p1, int p2, int p3) throws SQLException {
    return connection.prepareStatement(p1, p2, p3);
  }

  @Override
  public PreparedStatement prepareStatement(String p1, int p2) throws SQLException {
    return connection.prepareStatement(p1, p2);
  }

  @Override
  public PreparedStatement prepareStatement(String p1) throws SQLException {
    return connection.prepareStatement(p1);
  }

  @Override
  public void releaseSavepoint(Savepoint p1) throws SQLException {
    connection.releaseSavepoint(p1);
  }

  @Override
  public void rollback() throws SQLException {
    connection.rollback();
  }

  @Override
  public void rollback(Savepoint p1) throws SQLException {
    connection.rollback(p1);
  }

  @Override
  public void setAutoCommit(boolean p1) throws SQLException {
    connection.setAutoCommit(p1);
  }

  @Override
  public void setCatalog(String p1) throws SQLException {
    connection.setCatalog(p1);
  }

  @Override
  public void setClientInfo(String p1, String p2) throws SQLClientInfoException {
    // The interface lets setClientInfo throw only SQLClientInfoException, and the inner call keeps
    // to that.
    connection.setClientInfo(p1, p2);
  }

  @Override
  public void setClientInfo(Properties p1) throws SQLClientInfoException {
    connection.setClientInfo(p1);
  }

  @Override
  public void setHoldability(int p1) throws SQLException {
    connection.setHoldability(p1);
  }

  @Override
  public void setNetworkTimeout(Executor p1, int p2) throws SQLException {
    // The timeout is in milliseconds, unlike isValid's seconds.
    connection.setNetworkTimeout(p1, p2);
  }

  @Override
  public void setReadOnly(boolean p1) throws SQLException {
    connection.setReadOnly(p1);
  }

  @Override
  public Savepoint setSavepoint() throws SQLException {
    return connection.setSavepoint();
  }

  @Override
  public Savepoint setSavepoint(String p1) throws SQLException {
    return connection.setSavepoint(p1);
  }

  @Override
  public void setSchema(String p1) throws SQLException {
    connection.setSchema(p1);
  }

  @Override
  public void setShardingKey(ShardingKey p1, ShardingKey p2) throws SQLException {
    // The sharding key calls pass through as well, so an inner connection that keeps the
    // interface's defaults raises SQLFeatureNotSupportedException here.
    connection.setShardingKey(p1, p2);
  }

  @Override
  public void setShardingKey(ShardingKey p1) throws SQLException {
    connection.setShardingKey(p1);
  }

  @Override
  public boolean setShardingKeyIfValid(ShardingKey p1, int p2) throws SQLException {
    return connection.setShardingKeyIfValid(p1, p2);
  }

  @Override
  public boolean setShardingKeyIfValid(ShardingKey p1, ShardingKey p2, int p3) throws SQLException {
    return connection.setShardingKeyIfValid(p1, p2, p3);
  }

  @Override
  public void setTransactionIsolation(int p1) throws SQLException {
    // Takes the isolation level constants of java.sql.Connection, such as
    // TRANSACTION_READ_COMMITTED.
    connection.setTransactionIsolation(p1);
  }

  @Override
  public void setTypeMap(Map<String, Class<?>> p1) throws SQLException {
    // The map is handed on as given.
    connection.setTypeMap(p1);
  }
}
