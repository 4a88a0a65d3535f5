/*
 * Forwards each java.sql.Statement method unchanged to the wrapped statement, so a subclass
 * overrides only the calls it needs to change and inherits the rest. Closing, cancelling and every
 * execution act directly on the wrapped statement, whose results come back as it produced them.
 */
package MelroTra;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class StatementWrapper implements Statement {
  /**
   * Protected so subclasses can call the wrapped statement directly and bypass their own
   * overrides.
   */
  protected final Statement statement;

  public StatementWrapper(Statement statement) {
    this.statement = statement;
  }

  /**
   * Returns this wrapper, or its subclass, when it already implements iface; otherwise it uses the
   * wrapped statement's unwrap. So Statement.class gives the wrapper itself, and a driver class
   * gives the driver's object.
   */
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return iface.isInstance(this) ? iface.cast(this) : statement.unwrap(iface);
  }

  /**
   * Agrees with unwrap: true for any type this wrapper is, and otherwise the wrapped statement
   * decides.
   */
  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this) || statement.isWrapperFor(iface);
  }

  @Override
  public void addBatch(String p1) throws SQLException {
    statement.addBatch(p1);
  }

  /**
   * JDBC lets cancel come from another thread while an execute runs; it goes straight to the
   * wrapped statement.
   */
  @Override
  public void cancel() throws SQLException {
    statement.cancel();
  }

  @Override
  public void clearBatch() throws SQLException {
    statement.clearBatch();
  }

  @Override
  public void clearWarnings() throws SQLException {
    statement.clearWarnings();
  }

  /**
   * Closes the wrapped statement; the wrapper itself keeps only the reference.
   */
  @Override
  public void close() throws SQLException {
    statement.close();
  }

  @Override
  public void closeOnCompletion() throws SQLException {
    statement.closeOnCompletion();
  }

  /**
   * The enquote methods and isSimpleIdentifier use the wrapped statement's versions, so any
   * driver-specific quoting applies.
   */
  @Override
  public String enquoteIdentifier(String p1, boolean p2) throws SQLException {
    return statement.enquoteIdentifier(p1, p2);
  }

  @Override
  public String enquoteLiteral(String p1) throws SQLException {
    return statement.enquoteLiteral(p1);
  }

  @Override
  public String enquoteNCharLiteral(String p1) throws SQLException {
    return statement.enquoteNCharLiteral(p1);
  }

  /**
   * Column indexes whose generated keys the driver should make available through getGeneratedKeys.
   */
  @Override
  public boolean execute(String p1, int[] p2) throws SQLException {
    return statement.execute(p1, p2);
  }

  /**
   * Column names instead of indexes for the generated keys.
   */
  @Override
  public boolean execute(String p1, String[] p2) throws SQLException {
    return statement.execute(p1, p2);
  }

  @Override
  public boolean execute(String p1, int p2) throws SQLException {
    return statement.execute(p1, p2);
  }

  @Override
  public boolean execute(String p1) throws SQLException {
    return statement.execute(p1);
  }

  /**
   * Runs the commands queued by addBatch on the wrapped statement; clearBatch empties that same
   * queue.
   */
  @Override
  public int[] executeBatch() throws SQLException {
    return statement.executeBatch();
  }

  /**
   * The Large variants return long counts, for updates beyond Integer.MAX_VALUE rows.
   */
  @Override
  public long[] executeLargeBatch() throws SQLException {
    return statement.executeLargeBatch();
  }

  @Override
  public long executeLargeUpdate(String p1, int[] p2) throws SQLException {
    return statement.executeLargeUpdate(p1, p2);
  }

  @Override
  public long executeLargeUpdate(String p1, String[] p2) throws SQLException {
    return statement.executeLargeUpdate(p1, p2);
  }

  @Override
  public long executeLargeUpdate(String p1, int p2) throws SQLException {
    return statement.executeLargeUpdate(p1, p2);
  }

  @Override
  public long executeLargeUpdate(String p1) throws SQLException {
    return statement.executeLargeUpdate(p1);
  }

  @Override
  public ResultSet executeQuery(String p1) throws SQLException {
    return statement.executeQuery(p1);
  }

  @Override
  public int executeUpdate(String p1, int[] p2) throws SQLException {
    return statement.executeUpdate(p1, p2);
  }

  @Override
  public int executeUpdate(String p1, String[] p2) throws SQLException {
    return statement.executeUpdate(p1, p2);
  }

  @Override
  public int executeUpdate(String p1, int p2) throws SQLException {
    return statement.executeUpdate(p1, p2);
  }

  @Override
  public int executeUpdate(String p1) throws SQLException {
    return statement.executeUpdate(p1);
  }

  /**
   * Returns the wrapped statement's connection rather than a wrapper, so calls made through it
   * bypass this class.
   */
  @Override
  public Connection getConnection() throws SQLException {
    return statement.getConnection();
  }

  @Override
  public int getFetchDirection() throws SQLException {
    return statement.getFetchDirection();
  }

  @Override
  public int getFetchSize() throws SQLException {
    return statement.getFetchSize();
  }

  /**
   * Keys from the last execution, which always ran on the wrapped statement.
   */
  @Override
  public ResultSet getGeneratedKeys() throws SQLException {
    return statement.getGeneratedKeys();
  }

  @Override
  public long getLargeMaxRows() throws SQLException {
    return statement.getLargeMaxRows();
  }

  @Override
  public long getLargeUpdateCount() throws SQLException {
    return statement.getLargeUpdateCount();
  }

  @Override
  public int getMaxFieldSize() throws SQLException {
    return statement.getMaxFieldSize();
  }

  @Override
  public int getMaxRows() throws SQLException {
    return statement.getMaxRows();
  }

  @Override
  public boolean getMoreResults() throws SQLException {
    return statement.getMoreResults();
  }

  /**
   * p1 is CLOSE_CURRENT_RESULT, KEEP_CURRENT_RESULT or CLOSE_ALL_RESULTS, deciding what happens to
   * the open result set.
   */
  @Override
  public boolean getMoreResults(int p1) throws SQLException {
    return statement.getMoreResults(p1);
  }

  @Override
  public int getQueryTimeout() throws SQLException {
    return statement.getQueryTimeout();
  }

  /**
   * Result sets are returned as the wrapped statement made them, without a wrapper.
   */
  @Override
  public ResultSet getResultSet() throws SQLException {
    return statement.getResultSet();
  }

  @Override
  public int getResultSetConcurrency() throws SQLException {
    return statement.getResultSetConcurrency();
  }

  @Override
  public int getResultSetHoldability() throws SQLException {
    return statement.getResultSetHoldability();
  }

  @Override
  public int getResultSetType() throws SQLException {
    return statement.getResultSetType();
  }

  /**
   * -1 when the current result is a result set or there are no more results, as JDBC defines.
   */
  @Override
  public int getUpdateCount() throws SQLException {
    return statement.getUpdateCount();
  }

  @Override
  public SQLWarning getWarnings() throws SQLException {
    return statement.getWarnings();
  }

  @Override
  public boolean isCloseOnCompletion() throws SQLException {
    return statement.isCloseOnCompletion();
  }

  /**
   * Reports the wrapped statement's state, so closing it directly also shows here.
   */
  @Override
  public boolean isClosed() throws SQLException {
    return statement.isClosed();
  }

  @Override
  public boolean isPoolable() throws SQLException {
    return statement.isPoolable();
  }

  @Override
  public boolean isSimpleIdentifier(String p1) throws SQLException {
    return statement.isSimpleIdentifier(p1);
  }

  @Override
  public void setCursorName(String p1) throws SQLException {
    statement.setCursorName(p1);
  }

  @Override
  public void setEscapeProcessing(boolean p1) throws SQLException {
    statement.setEscapeProcessing(p1);
  }

  @Override
  public void setFetchDirection(int p1) throws SQLException {
    statement.setFetchDirection(p1);
  }

  @Override
  public void setFetchSize(int p1) throws SQLException {
    statement.setFetchSize(p1);
  }

  @Override
  public void setLargeMaxRows(long p1) throws SQLException {
    statement.setLargeMaxRows(p1);
  }

  @Override
  public void setMaxFieldSize(int p1) throws SQLException {
    statement.setMaxFieldSize(p1);
  }

  @Override
  public void setMaxRows(int p1) throws SQLException {
    statement.setMaxRows(p1);
  }

  @Override
  public void setPoolable(boolean p1) throws SQLException {
    statement.setPoolable(p1);
  }

  /**
   * Seconds, where 0 means no limit, as JDBC defines.
   */
  @Override
  public void setQueryTimeout(int p1) throws SQLException {
    statement.setQueryTimeout(p1);
  }
}
