/*
 * Wraps a JDBC CallableStatement so that each CallableStatement method passes straight to it,
 * which covers reading OUT parameters, registering them, and setting parameters by name. The same
 * statement also goes to the PreparedStatementWrapper constructor. Each method returns what the
 * wrapped statement returns and lets its SQLException pass through. Callers keep JDBC's order:
 * register OUT parameters and set inputs, execute, then read the outputs and check wasNull.
 */
package MelroTra;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class CallableStatementWrapper extends PreparedStatementWrapper implements CallableStatement {
  /**
   * Typed as CallableStatement so the OUT-parameter and by-name methods can be called on it
   * without a cast; it is set once and never replaced.
   */
  private final CallableStatement callable;

  /**
   * The one statement given here receives every call below; the wrapper keeps no other state of
   * its own.
   */
  public CallableStatementWrapper(CallableStatement callable) {
    super(callable);
    this.callable = callable;
  }

  /**
   * Each getter pair differs only in how it finds the parameter: by its name, or by its position
   * in the call's parameter list counted from 1.
   */
  @Override
  public Array getArray(String p1) throws SQLException {
    return callable.getArray(p1);
  }

  @Override
  public Array getArray(int p1) throws SQLException {
    return callable.getArray(p1);
  }

  @Override
  public BigDecimal getBigDecimal(String p1) throws SQLException {
    return callable.getBigDecimal(p1);
  }

  /**
   * This is JDBC's deprecated overload that takes a scale; the scale is passed on untouched.
   */
  @Override
  public BigDecimal getBigDecimal(int p1, int p2) throws SQLException {
    return callable.getBigDecimal(p1, p2);
  }

  @Override
  public BigDecimal getBigDecimal(int p1) throws SQLException {
    return callable.getBigDecimal(p1);
  }

  @Override
  public Blob getBlob(String p1) throws SQLException {
    return callable.getBlob(p1);
  }

  /**
   * The driver's Blob object is returned as it is, with no copy made here.
   */
  @Override
  public Blob getBlob(int p1) throws SQLException {
    return callable.getBlob(p1);
  }

  @Override
  public boolean getBoolean(String p1) throws SQLException {
    return callable.getBoolean(p1);
  }

  /**
   * For an SQL NULL, JDBC primitive getters return false or 0, so only wasNull tells NULL apart
   * from a real false or 0.
   */
  @Override
  public boolean getBoolean(int p1) throws SQLException {
    return callable.getBoolean(p1);
  }

  @Override
  public byte getByte(String p1) throws SQLException {
    return callable.getByte(p1);
  }

  @Override
  public byte getByte(int p1) throws SQLException {
    return callable.getByte(p1);
  }

  @Override
  public byte[] getBytes(String p1) throws SQLException {
    return callable.getBytes(p1);
  }

  /**
   * Returns the driver's array itself.
   */
  @Override
  public byte[] getBytes(int p1) throws SQLException {
    return callable.getBytes(p1);
  }

  @Override
  public Reader getCharacterStream(String p1) throws SQLException {
    return callable.getCharacterStream(p1);
  }

  /**
   * The Reader comes from the driver and reads the value from it.
   */
  @Override
  public Reader getCharacterStream(int p1) throws SQLException {
    return callable.getCharacterStream(p1);
  }

  @Override
  public Clob getClob(String p1) throws SQLException {
    return callable.getClob(p1);
  }

  @Override
  public Clob getClob(int p1) throws SQLException {
    return callable.getClob(p1);
  }

  /**
   * The calendar gives the time zone the driver uses to build the date when the database stores
   * none.
   */
  @Override
  public Date getDate(String p1, Calendar p2) throws SQLException {
    return callable.getDate(p1, p2);
  }

  @Override
  public Date getDate(String p1) throws SQLException {
    return callable.getDate(p1);
  }

  @Override
  public Date getDate(int p1, Calendar p2) throws SQLException {
    return callable.getDate(p1, p2);
  }

  @Override
  public Date getDate(int p1) throws SQLException {
    return callable.getDate(p1);
  }

  @Override
  public double getDouble(String p1) throws SQLException {
    return callable.getDouble(p1);
  }

  /**
   * Returns 0 for SQL NULL, like the other primitive getters.
   */
  @Override
  public double getDouble(int p1) throws SQLException {
    return callable.getDouble(p1);
  }

  @Override
  public float getFloat(String p1) throws SQLException {
    return callable.getFloat(p1);
  }

  @Override
  public float getFloat(int p1) throws SQLException {
    return callable.getFloat(p1);
  }

  @Override
  public int getInt(String p1) throws SQLException {
    return callable.getInt(p1);
  }

  /**
   * Returns 0 for SQL NULL, so check wasNull right after.
   */
  @Override
  public int getInt(int p1) throws SQLException {
    return callable.getInt(p1);
  }

  @Override
  public long getLong(String p1) throws SQLException {
    return callable.getLong(p1);
  }

  @Override
  public long getLong(int p1) throws SQLException {
    return callable.getLong(p1);
  }

  @Override
  public Reader getNCharacterStream(String p1) throws SQLException {
    return callable.getNCharacterStream(p1);
  }

  /**
   * These are the national-character forms of the character getters.
   */
  @Override
  public Reader getNCharacterStream(int p1) throws SQLException {
    return callable.getNCharacterStream(p1);
  }

  @Override
  public NClob getNClob(String p1) throws SQLException {
    return callable.getNClob(p1);
  }

  @Override
  public NClob getNClob(int p1) throws SQLException {
    return callable.getNClob(p1);
  }

  @Override
  public String getNString(String p1) throws SQLException {
    return callable.getNString(p1);
  }

  @Override
  public String getNString(int p1) throws SQLException {
    return callable.getNString(p1);
  }

  /**
   * The driver converts the value to the requested class, or throws SQLException when it cannot.
   */
  @Override
  public <T> T getObject(String p1, Class<T> p2) throws SQLException {
    return callable.getObject(p1, p2);
  }

  /**
   * The map links SQL type names to the Java classes used for user-defined types.
   */
  @Override
  public Object getObject(String p1, Map<String, Class<?>> p2) throws SQLException {
    return callable.getObject(p1, p2);
  }

  @Override
  public Object getObject(String p1) throws SQLException {
    return callable.getObject(p1);
  }

  @Override
  public <T> T getObject(int p1, Class<T> p2) throws SQLException {
    return callable.getObject(p1, p2);
  }

  @Override
  public Object getObject(int p1, Map<String, Class<?>> p2) throws SQLException {
    return callable.getObject(p1, p2);
  }

  /**
   * The driver chooses the Java class from the parameter's SQL type.
   */
  @Override
  public Object getObject(int p1) throws SQLException {
    return callable.getObject(p1);
  }

  @Override
  public Ref getRef(String p1) throws SQLException {
    return callable.getRef(p1);
  }

  @Override
  public Ref getRef(int p1) throws SQLException {
    return callable.getRef(p1);
  }

  @Override
  public RowId getRowId(String p1) throws SQLException {
    return callable.getRowId(p1);
  }

  @Override
  public RowId getRowId(int p1) throws SQLException {
    return callable.getRowId(p1);
  }

  /**
   * The SQLXML object comes from the driver and is not copied.
   */
  @Override
  public SQLXML getSQLXML(String p1) throws SQLException {
    return callable.getSQLXML(p1);
  }

  @Override
  public SQLXML getSQLXML(int p1) throws SQLException {
    return callable.getSQLXML(p1);
  }

  @Override
  public short getShort(String p1) throws SQLException {
    return callable.getShort(p1);
  }

  /**
   * Returns 0 for SQL NULL.
   */
  @Override
  public short getShort(int p1) throws SQLException {
    return callable.getShort(p1);
  }

  @Override
  public String getString(String p1) throws SQLException {
    return callable.getString(p1);
  }

  /**
   * Returns null for SQL NULL.
   */
  @Override
  public String getString(int p1) throws SQLException {
    return callable.getString(p1);
  }

  /**
   * The calendar's time zone is applied when the driver builds the Time.
   */
  @Override
  public Time getTime(String p1, Calendar p2) throws SQLException {
    return callable.getTime(p1, p2);
  }

  @Override
  public Time getTime(String p1) throws SQLException {
    return callable.getTime(p1);
  }

  @Override
  public Time getTime(int p1, Calendar p2) throws SQLException {
    return callable.getTime(p1, p2);
  }

  @Override
  public Time getTime(int p1) throws SQLException {
    return callable.getTime(p1);
  }

  @Override
  public Timestamp getTimestamp(String p1, Calendar p2) throws SQLException {
    return callable.getTimestamp(p1, p2);
  }

  @Override
  public Timestamp getTimestamp(String p1) throws SQLException {
    return callable.getTimestamp(p1);
  }

  /**
   * The calendar's time zone is applied when the driver builds the Timestamp.
   */
  @Override
  public Timestamp getTimestamp(int p1, Calendar p2) throws SQLException {
    return callable.getTimestamp(p1, p2);
  }

  @Override
  public Timestamp getTimestamp(int p1) throws SQLException {
    return callable.getTimestamp(p1);
  }

  @Override
  public URL getURL(String p1) throws SQLException {
    return callable.getURL(p1);
  }

  /**
   * The driver turns the value into a URL and throws SQLException when it is not well-formed.
   */
  @Override
  public URL getURL(int p1) throws SQLException {
    return callable.getURL(p1);
  }

  /**
   * The third argument is the SQL type name needed for user-defined and REF output parameters.
   */
  @Override
  public void registerOutParameter(String p1, int p2, String p3) throws SQLException {
    callable.registerOutParameter(p1, p2, p3);
  }

  /**
   * The third argument is the scale, used for DECIMAL and NUMERIC outputs.
   */
  @Override
  public void registerOutParameter(String p1, int p2, int p3) throws SQLException {
    callable.registerOutParameter(p1, p2, p3);
  }

  /**
   * Under JDBC, an OUT parameter must be registered before the statement runs, or its value cannot
   * be read.
   */
  @Override
  public void registerOutParameter(String p1, int p2) throws SQLException {
    callable.registerOutParameter(p1, p2);
  }

  /**
   * These forms take a java.sql.SQLType in place of a java.sql.Types code.
   */
  @Override
  public void registerOutParameter(String p1, SQLType p2, String p3) throws SQLException {
    callable.registerOutParameter(p1, p2, p3);
  }

  @Override
  public void registerOutParameter(String p1, SQLType p2, int p3) throws SQLException {
    callable.registerOutParameter(p1, p2, p3);
  }

  @Override
  public void registerOutParameter(String p1, SQLType p2) throws SQLException {
    callable.registerOutParameter(p1, p2);
  }

  @Override
  public void registerOutParameter(int p1, int p2, String p3) throws SQLException {
    callable.registerOutParameter(p1, p2, p3);
  }

  @Override
  public void registerOutParameter(int p1, int p2, int p3) throws SQLException {
    callable.registerOutParameter(p1, p2, p3);
  }

  /**
   * Positional form; the index counts from 1, as the getters do.
   */
  @Override
  public void registerOutParameter(int p1, int p2) throws SQLException {
    callable.registerOutParameter(p1, p2);
  }

  @Override
  public void registerOutParameter(int p1, SQLType p2, String p3) throws SQLException {
    callable.registerOutParameter(p1, p2, p3);
  }

  @Override
  public void registerOutParameter(int p1, SQLType p2, int p3) throws SQLException {
    callable.registerOutParameter(p1, p2, p3);
  }

  @Override
  public void registerOutParameter(int p1, SQLType p2) throws SQLException {
    callable.registerOutParameter(p1, p2);
  }

  /**
   * The int is a length in bytes, and the form without one reads until the stream ends.
   */
  @Override
  public void setAsciiStream(String p1, InputStream p2, int p3) throws SQLException {
    callable.setAsciiStream(p1, p2, p3);
  }

  @Override
  public void setAsciiStream(String p1, InputStream p2, long p3) throws SQLException {
    callable.setAsciiStream(p1, p2, p3);
  }

  @Override
  public void setAsciiStream(String p1, InputStream p2) throws SQLException {
    callable.setAsciiStream(p1, p2);
  }

  @Override
  public void setBigDecimal(String p1, BigDecimal p2) throws SQLException {
    callable.setBigDecimal(p1, p2);
  }

  /**
   * The length given must match the bytes the stream supplies.
   */
  @Override
  public void setBinaryStream(String p1, InputStream p2, int p3) throws SQLException {
    callable.setBinaryStream(p1, p2, p3);
  }

  @Override
  public void setBinaryStream(String p1, InputStream p2, long p3) throws SQLException {
    callable.setBinaryStream(p1, p2, p3);
  }

  @Override
  public void setBinaryStream(String p1, InputStream p2) throws SQLException {
    callable.setBinaryStream(p1, p2);
  }

  /**
   * The long gives the Blob's length in bytes.
   */
  @Override
  public void setBlob(String p1, InputStream p2, long p3) throws SQLException {
    callable.setBlob(p1, p2, p3);
  }

  @Override
  public void setBlob(String p1, InputStream p2) throws SQLException {
    callable.setBlob(p1, p2);
  }

  @Override
  public void setBlob(String p1, Blob p2) throws SQLException {
    callable.setBlob(p1, p2);
  }

  /**
   * The by-name setters are the named counterparts of the positional setters set up through the
   * parent class.
   */
  @Override
  public void setBoolean(String p1, boolean p2) throws SQLException {
    callable.setBoolean(p1, p2);
  }

  @Override
  public void setByte(String p1, byte p2) throws SQLException {
    callable.setByte(p1, p2);
  }

  @Override
  public void setBytes(String p1, byte[] p2) throws SQLException {
    callable.setBytes(p1, p2);
  }

  /**
   * Here the length counts characters, not bytes.
   */
  @Override
  public void setCharacterStream(String p1, Reader p2, int p3) throws SQLException {
    callable.setCharacterStream(p1, p2, p3);
  }

  @Override
  public void setCharacterStream(String p1, Reader p2, long p3) throws SQLException {
    callable.setCharacterStream(p1, p2, p3);
  }

  @Override
  public void setCharacterStream(String p1, Reader p2) throws SQLException {
    callable.setCharacterStream(p1, p2);
  }

  /**
   * The length counts characters of the Reader.
   */
  @Override
  public void setClob(String p1, Reader p2, long p3) throws SQLException {
    callable.setClob(p1, p2, p3);
  }

  @Override
  public void setClob(String p1, Reader p2) throws SQLException {
    callable.setClob(p1, p2);
  }

  @Override
  public void setClob(String p1, Clob p2) throws SQLException {
    callable.setClob(p1, p2);
  }

  /**
   * The calendar's time zone is used when the driver stores the date.
   */
  @Override
  public void setDate(String p1, Date p2, Calendar p3) throws SQLException {
    callable.setDate(p1, p2, p3);
  }

  @Override
  public void setDate(String p1, Date p2) throws SQLException {
    callable.setDate(p1, p2);
  }

  @Override
  public void setDouble(String p1, double p2) throws SQLException {
    callable.setDouble(p1, p2);
  }

  @Override
  public void setFloat(String p1, float p2) throws SQLException {
    callable.setFloat(p1, p2);
  }

  /**
   * The name is the one the procedure declares for the parameter.
   */
  @Override
  public void setInt(String p1, int p2) throws SQLException {
    callable.setInt(p1, p2);
  }

  @Override
  public void setLong(String p1, long p2) throws SQLException {
    callable.setLong(p1, p2);
  }

  /**
   * National-character stream for NCHAR, NVARCHAR and NCLOB parameters.
   */
  @Override
  public void setNCharacterStream(String p1, Reader p2, long p3) throws SQLException {
    callable.setNCharacterStream(p1, p2, p3);
  }

  @Override
  public void setNCharacterStream(String p1, Reader p2) throws SQLException {
    callable.setNCharacterStream(p1, p2);
  }

  @Override
  public void setNClob(String p1, Reader p2, long p3) throws SQLException {
    callable.setNClob(p1, p2, p3);
  }

  @Override
  public void setNClob(String p1, Reader p2) throws SQLException {
    callable.setNClob(p1, p2);
  }

  @Override
  public void setNClob(String p1, NClob p2) throws SQLException {
    callable.setNClob(p1, p2);
  }

  /**
   * Sets a national-character string parameter.
   */
  @Override
  public void setNString(String p1, String p2) throws SQLException {
    callable.setNString(p1, p2);
  }

  /**
   * The type name is needed for user-defined and REF parameters.
   */
  @Override
  public void setNull(String p1, int p2, String p3) throws SQLException {
    callable.setNull(p1, p2, p3);
  }

  /**
   * The int is a java.sql.Types code for the null's type.
   */
  @Override
  public void setNull(String p1, int p2) throws SQLException {
    callable.setNull(p1, p2);
  }

  /**
   * The last int is the scale for DECIMAL and NUMERIC, or the length for stream and reader values.
   */
  @Override
  public void setObject(String p1, Object p2, int p3, int p4) throws SQLException {
    callable.setObject(p1, p2, p3, p4);
  }

  @Override
  public void setObject(String p1, Object p2, int p3) throws SQLException {
    callable.setObject(p1, p2, p3);
  }

  /**
   * The SQLType forms mirror the int-code forms above.
   */
  @Override
  public void setObject(String p1, Object p2, SQLType p3, int p4) throws SQLException {
    callable.setObject(p1, p2, p3, p4);
  }

  @Override
  public void setObject(String p1, Object p2, SQLType p3) throws SQLException {
    callable.setObject(p1, p2, p3);
  }

  /**
   * The driver maps the object's Java class to an SQL type.
   */
  @Override
  public void setObject(String p1, Object p2) throws SQLException {
    callable.setObject(p1, p2);
  }

  /**
   * Sets a RowId parameter.
   */
  @Override
  public void setRowId(String p1, RowId p2) throws SQLException {
    callable.setRowId(p1, p2);
  }

  @Override
  public void setSQLXML(String p1, SQLXML p2) throws SQLException {
    callable.setSQLXML(p1, p2);
  }

  @Override
  public void setShort(String p1, short p2) throws SQLException {
    callable.setShort(p1, p2);
  }

  /**
   * Sets a string parameter by name.
   */
  @Override
  public void setString(String p1, String p2) throws SQLException {
    callable.setString(p1, p2);
  }

  @Override
  public void setTime(String p1, Time p2, Calendar p3) throws SQLException {
    callable.setTime(p1, p2, p3);
  }

  @Override
  public void setTime(String p1, Time p2) throws SQLException {
    callable.setTime(p1, p2);
  }

  /**
   * The calendar's time zone is used when the driver stores the timestamp.
   */
  @Override
  public void setTimestamp(String p1, Timestamp p2, Calendar p3) throws SQLException {
    callable.setTimestamp(p1, p2, p3);
  }

  @Override
  public void setTimestamp(String p1, Timestamp p2) throws SQLException {
    callable.setTimestamp(p1, p2);
  }

  /**
   * Sets a URL parameter.
   */
  @Override
  public void setURL(String p1, URL p2) throws SQLException {
    callable.setURL(p1, p2);
  }

  /**
   * Reports on the value read last by any getter. Since every getter goes to this same statement,
   * the answer matches the last read made through the wrapper.
   */
  @Override
  public boolean wasNull() throws SQLException {
    return callable.wasNull();
  }
}
