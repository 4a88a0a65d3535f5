package MelroTra;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Implements PreparedStatement by passing every call it declares straight to the wrapped driver
 * statement with the same arguments. Each call returns the driver's result unchanged and lets any
 * SQLException propagate. The same object is also passed to the StatementWrapper constructor, and
 * the typed field below keeps it as a PreparedStatement for the prepared-statement calls.
 */
public class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement {
  /**
   * Kept as a PreparedStatement so the methods below need no casts.
   */
  private final PreparedStatement prepared;

  public PreparedStatementWrapper(PreparedStatement prepared) {
    super(prepared);
    this.prepared = prepared;
  }

  /**
   * Adds the currently set parameter values to the batch. Under JDBC they stay in force afterwards
   * until they are replaced or cleared.
   */
  @Override
  public void addBatch() throws SQLException {
    prepared.addBatch();
  }

  /**
   * Releases all set values at once, instead of waiting for each to be overwritten.
   */
  @Override
  public void clearParameters() throws SQLException {
    prepared.clearParameters();
  }

  /**
   * Returns true when the first result is a ResultSet, and false for an update count or no result.
   */
  @Override
  public boolean execute() throws SQLException {
    return prepared.execute();
  }

  /**
   * The long form for counts that may exceed Integer.MAX_VALUE; executeUpdate returns an int.
   */
  @Override
  public long executeLargeUpdate() throws SQLException {
    return prepared.executeLargeUpdate();
  }

  /**
   * The ResultSet comes straight from the driver, so its getStatement names the driver statement,
   * not this wrapper.
   */
  @Override
  public ResultSet executeQuery() throws SQLException {
    return prepared.executeQuery();
  }

  @Override
  public int executeUpdate() throws SQLException {
    return prepared.executeUpdate();
  }

  /**
   * JDBC lets a driver return null here when it cannot describe the columns before execution.
   */
  @Override
  public ResultSetMetaData getMetaData() throws SQLException {
    return prepared.getMetaData();
  }

  @Override
  public ParameterMetaData getParameterMetaData() throws SQLException {
    return prepared.getParameterMetaData();
  }

  /**
   * Parameter indexes in all setters are 1-based, as JDBC defines them, and they are not checked
   * here.
   */
  @Override
  public void setArray(int p1, Array p2) throws SQLException {
    prepared.setArray(p1, p2);
  }

  /**
   * The int and long overloads give the stream length. The form without a length leaves the driver
   * to read to the end of the stream.
   */
  @Override
  public void setAsciiStream(int p1, InputStream p2, int p3) throws SQLException {
    prepared.setAsciiStream(p1, p2, p3);
  }

  @Override
  public void setAsciiStream(int p1, InputStream p2, long p3) throws SQLException {
    prepared.setAsciiStream(p1, p2, p3);
  }

  @Override
  public void setAsciiStream(int p1, InputStream p2) throws SQLException {
    prepared.setAsciiStream(p1, p2);
  }

  @Override
  public void setBigDecimal(int p1, BigDecimal p2) throws SQLException {
    prepared.setBigDecimal(p1, p2);
  }

  @Override
  public void setBinaryStream(int p1, InputStream p2, int p3) throws SQLException {
    prepared.setBinaryStream(p1, p2, p3);
  }

  @Override
  public void setBinaryStream(int p1, InputStream p2, long p3) throws SQLException {
    prepared.setBinaryStream(p1, p2, p3);
  }

  @Override
  public void setBinaryStream(int p1, InputStream p2) throws SQLException {
    prepared.setBinaryStream(p1, p2);
  }

  /**
   * With a length, the stream must supply exactly that many bytes, per JDBC.
   */
  @Override
  public void setBlob(int p1, InputStream p2, long p3) throws SQLException {
    prepared.setBlob(p1, p2, p3);
  }

  @Override
  public void setBlob(int p1, InputStream p2) throws SQLException {
    prepared.setBlob(p1, p2);
  }

  @Override
  public void setBlob(int p1, Blob p2) throws SQLException {
    prepared.setBlob(p1, p2);
  }

  @Override
  public void setBoolean(int p1, boolean p2) throws SQLException {
    prepared.setBoolean(p1, p2);
  }

  @Override
  public void setByte(int p1, byte p2) throws SQLException {
    prepared.setByte(p1, p2);
  }

  @Override
  public void setBytes(int p1, byte[] p2) throws SQLException {
    prepared.setBytes(p1, p2);
  }

  @Override
  public void setCharacterStream(int p1, Reader p2, int p3) throws SQLException {
    prepared.setCharacterStream(p1, p2, p3);
  }

  @Override
  public void setCharacterStream(int p1, Reader p2, long p3) throws SQLException {
    prepared.setCharacterStream(p1, p2, p3);
  }

  @Override
  public void setCharacterStream(int p1, Reader p2) throws SQLException {
    prepared.setCharacterStream(p1, p2);
  }

  @Override
  public void setClob(int p1, Reader p2, long p3) throws SQLException {
    prepared.setClob(p1, p2, p3);
  }

  @Override
  public void setClob(int p1, Reader p2) throws SQLException {
    prepared.setClob(p1, p2);
  }

  @Override
  public void setClob(int p1, Clob p2) throws SQLException {
    prepared.setClob(p1, p2);
  }

  /**
   * The Calendar supplies the time zone the driver uses to build the stored value. The forms
   * without one use the JVM's default zone.
   */
  @Override
  public void setDate(int p1, Date p2, Calendar p3) throws SQLException {
    prepared.setDate(p1, p2, p3);
  }

  @Override
  public void setDate(int p1, Date p2) throws SQLException {
    prepared.setDate(p1, p2);
  }

  @Override
  public void setDouble(int p1, double p2) throws SQLException {
    prepared.setDouble(p1, p2);
  }

  @Override
  public void setFloat(int p1, float p2) throws SQLException {
    prepared.setFloat(p1, p2);
  }

  @Override
  public void setInt(int p1, int p2) throws SQLException {
    prepared.setInt(p1, p2);
  }

  @Override
  public void setLong(int p1, long p2) throws SQLException {
    prepared.setLong(p1, p2);
  }

  @Override
  public void setNCharacterStream(int p1, Reader p2, long p3) throws SQLException {
    prepared.setNCharacterStream(p1, p2, p3);
  }

  @Override
  public void setNCharacterStream(int p1, Reader p2) throws SQLException {
    prepared.setNCharacterStream(p1, p2);
  }

  @Override
  public void setNClob(int p1, Reader p2, long p3) throws SQLException {
    prepared.setNClob(p1, p2, p3);
  }

  @Override
  public void setNClob(int p1, Reader p2) throws SQLException {
    prepared.setNClob(p1, p2);
  }

  @Override
  public void setNClob(int p1, NClob p2) throws SQLException {
    prepared.setNClob(p1, p2);
  }

  @Override
  public void setNString(int p1, String p2) throws SQLException {
    prepared.setNString(p1, p2);
  }

  /**
   * The type-name form is for user-defined and REF parameters; other types can use the
   * two-argument form.
   */
  @Override
  public void setNull(int p1, int p2, String p3) throws SQLException {
    prepared.setNull(p1, p2, p3);
  }

  @Override
  public void setNull(int p1, int p2) throws SQLException {
    prepared.setNull(p1, p2);
  }

  /**
   * The fourth argument is the scale for DECIMAL and NUMERIC values, or the length for stream and
   * reader values.
   */
  @Override
  public void setObject(int p1, Object p2, int p3, int p4) throws SQLException {
    prepared.setObject(p1, p2, p3, p4);
  }

  @Override
  public void setObject(int p1, Object p2, int p3) throws SQLException {
    prepared.setObject(p1, p2, p3);
  }

  /**
   * The SQLType overloads take the target type as an object, such as a JDBCType constant, instead
   * of an int code.
   */
  @Override
  public void setObject(int p1, Object p2, SQLType p3, int p4) throws SQLException {
    prepared.setObject(p1, p2, p3, p4);
  }

  @Override
  public void setObject(int p1, Object p2, SQLType p3) throws SQLException {
    prepared.setObject(p1, p2, p3);
  }

  /**
   * Without a type, the driver maps the value's Java class to a SQL type.
   */
  @Override
  public void setObject(int p1, Object p2) throws SQLException {
    prepared.setObject(p1, p2);
  }

  @Override
  public void setRef(int p1, Ref p2) throws SQLException {
    prepared.setRef(p1, p2);
  }

  @Override
  public void setRowId(int p1, RowId p2) throws SQLException {
    prepared.setRowId(p1, p2);
  }

  @Override
  public void setSQLXML(int p1, SQLXML p2) throws SQLException {
    prepared.setSQLXML(p1, p2);
  }

  @Override
  public void setShort(int p1, short p2) throws SQLException {
    prepared.setShort(p1, p2);
  }

  @Override
  public void setString(int p1, String p2) throws SQLException {
    prepared.setString(p1, p2);
  }

  @Override
  public void setTime(int p1, Time p2, Calendar p3) throws SQLException {
    prepared.setTime(p1, p2, p3);
  }

  @Override
  public void setTime(int p1, Time p2) throws SQLException {
    prepared.setTime(p1, p2);
  }

  @Override
  public void setTimestamp(int p1, Timestamp p2, Calendar p3) throws SQLException {
    prepared.setTimestamp(p1, p2, p3);
  }

  @Override
  public void setTimestamp(int p1, Timestamp p2) throws SQLException {
    prepared.setTimestamp(p1, p2);
  }

  @Override
  public void setURL(int p1, URL p2) throws SQLException {
    prepared.setURL(p1, p2);
  }

  /**
   * Deprecated in java.sql; its behaviour is left to the driver.
   */
  @Override
  public void setUnicodeStream(int p1, InputStream p2, int p3) throws SQLException {
    prepared.setUnicodeStream(p1, p2, p3);
  }
}
