/*
 * Forwards each ResultSet call one to one to the result set given at construction. This covers
 * cursor movement, typed getters by column label or 1-based index, row updates, and metadata,
 * warnings and fetch settings. The wrapper keeps no state beyond that reference, so cursor
 * position, the current row, pending updates and open or closed status all live in the delegate.
 * Calls therefore follow the same ordering rules as on the delegate. Only unwrap and isWrapperFor
 * inspect the wrapper before delegating. Subclasses can override single methods and reach the
 * delegate through the protected field.
 */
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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class ResultSetWrapper implements ResultSet {
  /**
   * The only state of the wrapper. It is final, so one wrapper always fronts the same result set.
   * It is not null-checked, so a null here fails with NullPointerException on the first forwarded
   * call rather than at construction.
   */
  protected final ResultSet resultSet;

  /**
   * Does not move the cursor or read anything. The delegate stays at whatever position it had when
   * it was handed over.
   */
  public ResultSetWrapper(ResultSet resultSet) {
    this.resultSet = resultSet;
  }

  /**
   * Checks the wrapper before the delegate. Because isInstance tests the runtime class,
   * unwrap(ResultSet.class), unwrap(ResultSetWrapper.class) and even unwrap(Object.class) all
   * return this wrapper. Only a type the wrapper does not implement, such as a driver-specific
   * class, reaches the delegate's unwrap. A null iface throws NullPointerException from
   * isInstance.
   */
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return iface.isInstance(this) ? iface.cast(this) : resultSet.unwrap(iface);
  }

  /**
   * Returns true without touching the delegate for any type the wrapper's runtime class
   * implements. Otherwise it reports whatever the delegate says. This keeps it consistent with
   * unwrap.
   */
  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this) || resultSet.isWrapperFor(iface);
  }

  /**
   * Under JDBC, a positive row number counts from the first row and a negative one from the last.
   * So absolute(1) acts like first() and absolute(-1) like last(). A forward-only delegate rejects
   * this with SQLException.
   */
  @Override
  public boolean absolute(int p1) throws SQLException {
    return resultSet.absolute(p1);
  }

  /**
   * This and beforeFirst place the cursor outside the rows. Any getter called before next() or
   * previous() then has no current row to read.
   */
  @Override
  public void afterLast() throws SQLException {
    resultSet.afterLast();
  }

  @Override
  public void beforeFirst() throws SQLException {
    resultSet.beforeFirst();
  }

  /**
   * Discards updateX values made on the current row since the last updateRow. Under JDBC, calling
   * it after updateRow has nothing left to cancel.
   */
  @Override
  public void cancelRowUpdates() throws SQLException {
    resultSet.cancelRowUpdates();
  }

  @Override
  public void clearWarnings() throws SQLException {
    resultSet.clearWarnings();
  }

  /**
   * Closing the wrapper closes the delegate, since the wrapper owns nothing else. Any later call
   * is forwarded to a closed result set, which under JDBC throws SQLException. isClosed below
   * reports the delegate's state.
   */
  @Override
  public void close() throws SQLException {
    resultSet.close();
  }

  /**
   * Removes the current row in the delegate and in the database. It is refused on the insert row
   * and by read-only delegates.
   */
  @Override
  public void deleteRow() throws SQLException {
    resultSet.deleteRow();
  }

  /**
   * The delegate resolves the label and returns a column number counted from 1. Every String
   * overload below resolves its label inside the delegate the same way, so name matching rules are
   * the driver's.
   */
  @Override
  public int findColumn(String p1) throws SQLException {
    return resultSet.findColumn(p1);
  }

  @Override
  public boolean first() throws SQLException {
    return resultSet.first();
  }

  /**
   * Each getter comes in pairs: one takes a column label and the other a column number from 1.
   * Both forward the argument untouched.
   */
  @Override
  public Array getArray(String p1) throws SQLException {
    return resultSet.getArray(p1);
  }

  @Override
  public Array getArray(int p1) throws SQLException {
    return resultSet.getArray(p1);
  }

  @Override
  public InputStream getAsciiStream(String p1) throws SQLException {
    return resultSet.getAsciiStream(p1);
  }

  @Override
  public InputStream getAsciiStream(int p1) throws SQLException {
    return resultSet.getAsciiStream(p1);
  }

  /**
   * The two-argument form passes a scale as p2 and is deprecated in JDBC. The one-argument forms
   * leave the scale to the delegate.
   */
  @Override
  public BigDecimal getBigDecimal(String p1, int p2) throws SQLException {
    return resultSet.getBigDecimal(p1, p2);
  }

  @Override
  public BigDecimal getBigDecimal(String p1) throws SQLException {
    return resultSet.getBigDecimal(p1);
  }

  @Override
  public BigDecimal getBigDecimal(int p1, int p2) throws SQLException {
    return resultSet.getBigDecimal(p1, p2);
  }

  @Override
  public BigDecimal getBigDecimal(int p1) throws SQLException {
    return resultSet.getBigDecimal(p1);
  }

  /**
   * Under JDBC, a stream from a getter should be read fully before the cursor moves or another
   * column is read, because the delegate may reuse the underlying data.
   */
  @Override
  public InputStream getBinaryStream(String p1) throws SQLException {
    return resultSet.getBinaryStream(p1);
  }

  @Override
  public InputStream getBinaryStream(int p1) throws SQLException {
    return resultSet.getBinaryStream(p1);
  }

  @Override
  public Blob getBlob(String p1) throws SQLException {
    return resultSet.getBlob(p1);
  }

  @Override
  public Blob getBlob(int p1) throws SQLException {
    return resultSet.getBlob(p1);
  }

  /**
   * Primitive getters such as this one return false or 0 for SQL NULL. For example, getInt on a
   * NULL column yields 0, and a following wasNull() returns true, which tells it apart from a
   * stored 0.
   */
  @Override
  public boolean getBoolean(String p1) throws SQLException {
    return resultSet.getBoolean(p1);
  }

  @Override
  public boolean getBoolean(int p1) throws SQLException {
    return resultSet.getBoolean(p1);
  }

  @Override
  public byte getByte(String p1) throws SQLException {
    return resultSet.getByte(p1);
  }

  @Override
  public byte getByte(int p1) throws SQLException {
    return resultSet.getByte(p1);
  }

  @Override
  public byte[] getBytes(String p1) throws SQLException {
    return resultSet.getBytes(p1);
  }

  @Override
  public byte[] getBytes(int p1) throws SQLException {
    return resultSet.getBytes(p1);
  }

  @Override
  public Reader getCharacterStream(String p1) throws SQLException {
    return resultSet.getCharacterStream(p1);
  }

  @Override
  public Reader getCharacterStream(int p1) throws SQLException {
    return resultSet.getCharacterStream(p1);
  }

  @Override
  public Clob getClob(String p1) throws SQLException {
    return resultSet.getClob(p1);
  }

  @Override
  public Clob getClob(int p1) throws SQLException {
    return resultSet.getClob(p1);
  }

  @Override
  public int getConcurrency() throws SQLException {
    return resultSet.getConcurrency();
  }

  @Override
  public String getCursorName() throws SQLException {
    return resultSet.getCursorName();
  }

  /**
   * The Calendar supplies the time zone the delegate uses to build the Date. Without it the
   * delegate applies its default, so the same stored value can give different instants.
   */
  @Override
  public Date getDate(String p1, Calendar p2) throws SQLException {
    return resultSet.getDate(p1, p2);
  }

  @Override
  public Date getDate(String p1) throws SQLException {
    return resultSet.getDate(p1);
  }

  @Override
  public Date getDate(int p1, Calendar p2) throws SQLException {
    return resultSet.getDate(p1, p2);
  }

  @Override
  public Date getDate(int p1) throws SQLException {
    return resultSet.getDate(p1);
  }

  @Override
  public double getDouble(String p1) throws SQLException {
    return resultSet.getDouble(p1);
  }

  @Override
  public double getDouble(int p1) throws SQLException {
    return resultSet.getDouble(p1);
  }

  /**
   * This and getFetchSize report hints held by the delegate. setFetchDirection and setFetchSize
   * below change them there and not in the wrapper.
   */
  @Override
  public int getFetchDirection() throws SQLException {
    return resultSet.getFetchDirection();
  }

  @Override
  public int getFetchSize() throws SQLException {
    return resultSet.getFetchSize();
  }

  @Override
  public float getFloat(String p1) throws SQLException {
    return resultSet.getFloat(p1);
  }

  @Override
  public float getFloat(int p1) throws SQLException {
    return resultSet.getFloat(p1);
  }

  @Override
  public int getHoldability() throws SQLException {
    return resultSet.getHoldability();
  }

  @Override
  public int getInt(String p1) throws SQLException {
    return resultSet.getInt(p1);
  }

  @Override
  public int getInt(int p1) throws SQLException {
    return resultSet.getInt(p1);
  }

  @Override
  public long getLong(String p1) throws SQLException {
    return resultSet.getLong(p1);
  }

  @Override
  public long getLong(int p1) throws SQLException {
    return resultSet.getLong(p1);
  }

  /**
   * Returns the delegate's metadata object itself and does not wrap it in
   * ResultSetMetaDataWrapper. Overrides in that class therefore have no effect on what callers get
   * here.
   */
  @Override
  public ResultSetMetaData getMetaData() throws SQLException {
    return resultSet.getMetaData();
  }

  @Override
  public Reader getNCharacterStream(String p1) throws SQLException {
    return resultSet.getNCharacterStream(p1);
  }

  @Override
  public Reader getNCharacterStream(int p1) throws SQLException {
    return resultSet.getNCharacterStream(p1);
  }

  @Override
  public NClob getNClob(String p1) throws SQLException {
    return resultSet.getNClob(p1);
  }

  @Override
  public NClob getNClob(int p1) throws SQLException {
    return resultSet.getNClob(p1);
  }

  @Override
  public String getNString(String p1) throws SQLException {
    return resultSet.getNString(p1);
  }

  @Override
  public String getNString(int p1) throws SQLException {
    return resultSet.getNString(p1);
  }

  /**
   * The Class argument names the Java type the delegate should convert to. If no conversion is
   * supported, the delegate throws SQLException.
   */
  @Override
  public <T> T getObject(String p1, Class<T> p2) throws SQLException {
    return resultSet.getObject(p1, p2);
  }

  /**
   * The Map forms pass a type map from SQL type names to Java classes, which the delegate consults
   * for user-defined types.
   */
  @Override
  public Object getObject(String p1, Map<String, Class<?>> p2) throws SQLException {
    return resultSet.getObject(p1, p2);
  }

  @Override
  public Object getObject(String p1) throws SQLException {
    return resultSet.getObject(p1);
  }

  @Override
  public <T> T getObject(int p1, Class<T> p2) throws SQLException {
    return resultSet.getObject(p1, p2);
  }

  @Override
  public Object getObject(int p1, Map<String, Class<?>> p2) throws SQLException {
    return resultSet.getObject(p1, p2);
  }

  @Override
  public Object getObject(int p1) throws SQLException {
    return resultSet.getObject(p1);
  }

  @Override
  public Ref getRef(String p1) throws SQLException {
    return resultSet.getRef(p1);
  }

  @Override
  public Ref getRef(int p1) throws SQLException {
    return resultSet.getRef(p1);
  }

  /**
   * Under JDBC this returns 0 when there is no current row, for example before the first next() or
   * after the last row.
   */
  @Override
  public int getRow() throws SQLException {
    return resultSet.getRow();
  }

  @Override
  public RowId getRowId(String p1) throws SQLException {
    return resultSet.getRowId(p1);
  }

  @Override
  public RowId getRowId(int p1) throws SQLException {
    return resultSet.getRowId(p1);
  }

  @Override
  public SQLXML getSQLXML(String p1) throws SQLException {
    return resultSet.getSQLXML(p1);
  }

  @Override
  public SQLXML getSQLXML(int p1) throws SQLException {
    return resultSet.getSQLXML(p1);
  }

  @Override
  public short getShort(String p1) throws SQLException {
    return resultSet.getShort(p1);
  }

  @Override
  public short getShort(int p1) throws SQLException {
    return resultSet.getShort(p1);
  }

  /**
   * Returns whatever statement the delegate reports. The wrapper does not record or substitute a
   * statement of its own.
   */
  @Override
  public Statement getStatement() throws SQLException {
    return resultSet.getStatement();
  }

  @Override
  public String getString(String p1) throws SQLException {
    return resultSet.getString(p1);
  }

  @Override
  public String getString(int p1) throws SQLException {
    return resultSet.getString(p1);
  }

  @Override
  public Time getTime(String p1, Calendar p2) throws SQLException {
    return resultSet.getTime(p1, p2);
  }

  @Override
  public Time getTime(String p1) throws SQLException {
    return resultSet.getTime(p1);
  }

  @Override
  public Time getTime(int p1, Calendar p2) throws SQLException {
    return resultSet.getTime(p1, p2);
  }

  @Override
  public Time getTime(int p1) throws SQLException {
    return resultSet.getTime(p1);
  }

  @Override
  public Timestamp getTimestamp(String p1, Calendar p2) throws SQLException {
    return resultSet.getTimestamp(p1, p2);
  }

  @Override
  public Timestamp getTimestamp(String p1) throws SQLException {
    return resultSet.getTimestamp(p1);
  }

  @Override
  public Timestamp getTimestamp(int p1, Calendar p2) throws SQLException {
    return resultSet.getTimestamp(p1, p2);
  }

  @Override
  public Timestamp getTimestamp(int p1) throws SQLException {
    return resultSet.getTimestamp(p1);
  }

  @Override
  public int getType() throws SQLException {
    return resultSet.getType();
  }

  @Override
  public URL getURL(String p1) throws SQLException {
    return resultSet.getURL(p1);
  }

  @Override
  public URL getURL(int p1) throws SQLException {
    return resultSet.getURL(p1);
  }

  /**
   * This method and its label form are deprecated in JDBC, and drivers may throw instead of
   * returning a stream.
   */
  @Override
  public InputStream getUnicodeStream(String p1) throws SQLException {
    return resultSet.getUnicodeStream(p1);
  }

  @Override
  public InputStream getUnicodeStream(int p1) throws SQLException {
    return resultSet.getUnicodeStream(p1);
  }

  /**
   * Warnings accumulate on the delegate until clearWarnings, above, clears them there.
   */
  @Override
  public SQLWarning getWarnings() throws SQLException {
    return resultSet.getWarnings();
  }

  /**
   * The insert sequence runs as follows: moveToInsertRow, then updateX for each column, then
   * insertRow, then moveToCurrentRow to return to the row held before. If insertRow is called
   * while not on the insert row, the delegate throws SQLException.
   */
  @Override
  public void insertRow() throws SQLException {
    resultSet.insertRow();
  }

  /**
   * These position tests read the delegate's cursor. On a result set with no rows, JDBC has
   * isBeforeFirst and isAfterLast both return false.
   */
  @Override
  public boolean isAfterLast() throws SQLException {
    return resultSet.isAfterLast();
  }

  @Override
  public boolean isBeforeFirst() throws SQLException {
    return resultSet.isBeforeFirst();
  }

  @Override
  public boolean isClosed() throws SQLException {
    return resultSet.isClosed();
  }

  @Override
  public boolean isFirst() throws SQLException {
    return resultSet.isFirst();
  }

  @Override
  public boolean isLast() throws SQLException {
    return resultSet.isLast();
  }

  @Override
  public boolean last() throws SQLException {
    return resultSet.last();
  }

  @Override
  public void moveToCurrentRow() throws SQLException {
    resultSet.moveToCurrentRow();
  }

  @Override
  public void moveToInsertRow() throws SQLException {
    resultSet.moveToInsertRow();
  }

  /**
   * The cursor starts before the first row, so next() must be called before any getter. For a
   * delegate holding two rows, three calls return true, true and then false. After the false, the
   * cursor sits after the last row.
   */
  @Override
  public boolean next() throws SQLException {
    return resultSet.next();
  }

  /**
   * This moves the cursor back one row, which on a forward-only delegate throws SQLException.
   * Called on the first row, it returns false and leaves the cursor before the first row.
   */
  @Override
  public boolean previous() throws SQLException {
    return resultSet.previous();
  }

  @Override
  public void refreshRow() throws SQLException {
    resultSet.refreshRow();
  }

  /**
   * Moves the cursor by an offset from the current row. For example, relative(1) acts like next
   * and relative(-1) like previous, while relative(0) is allowed and leaves the position
   * unchanged.
   */
  @Override
  public boolean relative(int p1) throws SQLException {
    return resultSet.relative(p1);
  }

  /**
   * These three report on the current row as the delegate tracks it after deleteRow, insertRow or
   * updateRow. Whether a driver detects these changes at all is its own choice.
   */
  @Override
  public boolean rowDeleted() throws SQLException {
    return resultSet.rowDeleted();
  }

  @Override
  public boolean rowInserted() throws SQLException {
    return resultSet.rowInserted();
  }

  @Override
  public boolean rowUpdated() throws SQLException {
    return resultSet.rowUpdated();
  }

  /**
   * Both setters pass hints to the delegate, which may ignore them. An invalid value is rejected
   * there with SQLException.
   */
  @Override
  public void setFetchDirection(int p1) throws SQLException {
    resultSet.setFetchDirection(p1);
  }

  @Override
  public void setFetchSize(int p1) throws SQLException {
    resultSet.setFetchSize(p1);
  }

  /**
   * Every updateX method changes only the delegate's buffer for the current row or insert row. The
   * database sees nothing until updateRow or insertRow is called. Moving the cursor first, or
   * calling cancelRowUpdates, drops the buffered values.
   */
  @Override
  public void updateArray(String p1, Array p2) throws SQLException {
    resultSet.updateArray(p1, p2);
  }

  @Override
  public void updateArray(int p1, Array p2) throws SQLException {
    resultSet.updateArray(p1, p2);
  }

  /**
   * The stream overloads differ only in length: an int or long p3 gives the number of bytes or
   * characters to read, and the forms without a length read the stream to its end.
   */
  @Override
  public void updateAsciiStream(String p1, InputStream p2, int p3) throws SQLException {
    resultSet.updateAsciiStream(p1, p2, p3);
  }

  @Override
  public void updateAsciiStream(String p1, InputStream p2, long p3) throws SQLException {
    resultSet.updateAsciiStream(p1, p2, p3);
  }

  @Override
  public void updateAsciiStream(String p1, InputStream p2) throws SQLException {
    resultSet.updateAsciiStream(p1, p2);
  }

  @Override
  public void updateAsciiStream(int p1, InputStream p2, int p3) throws SQLException {
    resultSet.updateAsciiStream(p1, p2, p3);
  }

  @Override
  public void updateAsciiStream(int p1, InputStream p2, long p3) throws SQLException {
    resultSet.updateAsciiStream(p1, p2, p3);
  }

  @Override
  public void updateAsciiStream(int p1, InputStream p2) throws SQLException {
    resultSet.updateAsciiStream(p1, p2);
  }

  @Override
  public void updateBigDecimal(String p1, BigDecimal p2) throws SQLException {
    resultSet.updateBigDecimal(p1, p2);
  }

  @Override
  public void updateBigDecimal(int p1, BigDecimal p2) throws SQLException {
    resultSet.updateBigDecimal(p1, p2);
  }

  @Override
  public void updateBinaryStream(String p1, InputStream p2, int p3) throws SQLException {
    resultSet.updateBinaryStream(p1, p2, p3);
  }

  @Override
  public void updateBinaryStream(String p1, InputStream p2, long p3) throws SQLException {
    resultSet.updateBinaryStream(p1, p2, p3);
  }

  @Override
  public void updateBinaryStream(String p1, InputStream p2) throws SQLException {
    resultSet.updateBinaryStream(p1, p2);
  }

  @Override
  public void updateBinaryStream(int p1, InputStream p2, int p3) throws SQLException {
    resultSet.updateBinaryStream(p1, p2, p3);
  }

  @Override
  public void updateBinaryStream(int p1, InputStream p2, long p3) throws SQLException {
    resultSet.updateBinaryStream(p1, p2, p3);
  }

  @Override
  public void updateBinaryStream(int p1, InputStream p2) throws SQLException {
    resultSet.updateBinaryStream(p1, p2);
  }

  /**
   * The InputStream forms build the BLOB from the stream. The two-argument form reads until the
   * stream ends.
   */
  @Override
  public void updateBlob(String p1, InputStream p2, long p3) throws SQLException {
    resultSet.updateBlob(p1, p2, p3);
  }

  @Override
  public void updateBlob(String p1, InputStream p2) throws SQLException {
    resultSet.updateBlob(p1, p2);
  }

  @Override
  public void updateBlob(String p1, Blob p2) throws SQLException {
    resultSet.updateBlob(p1, p2);
  }

  @Override
  public void updateBlob(int p1, InputStream p2, long p3) throws SQLException {
    resultSet.updateBlob(p1, p2, p3);
  }

  @Override
  public void updateBlob(int p1, InputStream p2) throws SQLException {
    resultSet.updateBlob(p1, p2);
  }

  @Override
  public void updateBlob(int p1, Blob p2) throws SQLException {
    resultSet.updateBlob(p1, p2);
  }

  @Override
  public void updateBoolean(String p1, boolean p2) throws SQLException {
    resultSet.updateBoolean(p1, p2);
  }

  @Override
  public void updateBoolean(int p1, boolean p2) throws SQLException {
    resultSet.updateBoolean(p1, p2);
  }

  @Override
  public void updateByte(String p1, byte p2) throws SQLException {
    resultSet.updateByte(p1, p2);
  }

  @Override
  public void updateByte(int p1, byte p2) throws SQLException {
    resultSet.updateByte(p1, p2);
  }

  @Override
  public void updateBytes(String p1, byte[] p2) throws SQLException {
    resultSet.updateBytes(p1, p2);
  }

  @Override
  public void updateBytes(int p1, byte[] p2) throws SQLException {
    resultSet.updateBytes(p1, p2);
  }

  @Override
  public void updateCharacterStream(String p1, Reader p2, int p3) throws SQLException {
    resultSet.updateCharacterStream(p1, p2, p3);
  }

  @Override
  public void updateCharacterStream(String p1, Reader p2, long p3) throws SQLException {
    resultSet.updateCharacterStream(p1, p2, p3);
  }

  @Override
  public void updateCharacterStream(String p1, Reader p2) throws SQLException {
    resultSet.updateCharacterStream(p1, p2);
  }

  @Override
  public void updateCharacterStream(int p1, Reader p2, int p3) throws SQLException {
    resultSet.updateCharacterStream(p1, p2, p3);
  }

  @Override
  public void updateCharacterStream(int p1, Reader p2, long p3) throws SQLException {
    resultSet.updateCharacterStream(p1, p2, p3);
  }

  @Override
  public void updateCharacterStream(int p1, Reader p2) throws SQLException {
    resultSet.updateCharacterStream(p1, p2);
  }

  @Override
  public void updateClob(String p1, Reader p2, long p3) throws SQLException {
    resultSet.updateClob(p1, p2, p3);
  }

  @Override
  public void updateClob(String p1, Reader p2) throws SQLException {
    resultSet.updateClob(p1, p2);
  }

  @Override
  public void updateClob(String p1, Clob p2) throws SQLException {
    resultSet.updateClob(p1, p2);
  }

  @Override
  public void updateClob(int p1, Reader p2, long p3) throws SQLException {
    resultSet.updateClob(p1, p2, p3);
  }

  @Override
  public void updateClob(int p1, Reader p2) throws SQLException {
    resultSet.updateClob(p1, p2);
  }

  @Override
  public void updateClob(int p1, Clob p2) throws SQLException {
    resultSet.updateClob(p1, p2);
  }

  @Override
  public void updateDate(String p1, Date p2) throws SQLException {
    resultSet.updateDate(p1, p2);
  }

  @Override
  public void updateDate(int p1, Date p2) throws SQLException {
    resultSet.updateDate(p1, p2);
  }

  @Override
  public void updateDouble(String p1, double p2) throws SQLException {
    resultSet.updateDouble(p1, p2);
  }

  @Override
  public void updateDouble(int p1, double p2) throws SQLException {
    resultSet.updateDouble(p1, p2);
  }

  @Override
  public void updateFloat(String p1, float p2) throws SQLException {
    resultSet.updateFloat(p1, p2);
  }

  @Override
  public void updateFloat(int p1, float p2) throws SQLException {
    resultSet.updateFloat(p1, p2);
  }

  @Override
  public void updateInt(String p1, int p2) throws SQLException {
    resultSet.updateInt(p1, p2);
  }

  @Override
  public void updateInt(int p1, int p2) throws SQLException {
    resultSet.updateInt(p1, p2);
  }

  @Override
  public void updateLong(String p1, long p2) throws SQLException {
    resultSet.updateLong(p1, p2);
  }

  @Override
  public void updateLong(int p1, long p2) throws SQLException {
    resultSet.updateLong(p1, p2);
  }

  @Override
  public void updateNCharacterStream(String p1, Reader p2, long p3) throws SQLException {
    resultSet.updateNCharacterStream(p1, p2, p3);
  }

  @Override
  public void updateNCharacterStream(String p1, Reader p2) throws SQLException {
    resultSet.updateNCharacterStream(p1, p2);
  }

  @Override
  public void updateNCharacterStream(int p1, Reader p2, long p3) throws SQLException {
    resultSet.updateNCharacterStream(p1, p2, p3);
  }

  @Override
  public void updateNCharacterStream(int p1, Reader p2) throws SQLException {
    resultSet.updateNCharacterStream(p1, p2);
  }

  @Override
  public void updateNClob(String p1, Reader p2, long p3) throws SQLException {
    resultSet.updateNClob(p1, p2, p3);
  }

  @Override
  public void updateNClob(String p1, Reader p2) throws SQLException {
    resultSet.updateNClob(p1, p2);
  }

  @Override
  public void updateNClob(String p1, NClob p2) throws SQLException {
    resultSet.updateNClob(p1, p2);
  }

  @Override
  public void updateNClob(int p1, Reader p2, long p3) throws SQLException {
    resultSet.updateNClob(p1, p2, p3);
  }

  @Override
  public void updateNClob(int p1, Reader p2) throws SQLException {
    resultSet.updateNClob(p1, p2);
  }

  @Override
  public void updateNClob(int p1, NClob p2) throws SQLException {
    resultSet.updateNClob(p1, p2);
  }

  @Override
  public void updateNString(String p1, String p2) throws SQLException {
    resultSet.updateNString(p1, p2);
  }

  @Override
  public void updateNString(int p1, String p2) throws SQLException {
    resultSet.updateNString(p1, p2);
  }

  /**
   * Buffers SQL NULL for the column. It is the only update form that needs no value argument.
   */
  @Override
  public void updateNull(String p1) throws SQLException {
    resultSet.updateNull(p1);
  }

  @Override
  public void updateNull(int p1) throws SQLException {
    resultSet.updateNull(p1);
  }

  /**
   * For numeric values, the int p3 is the scale, and for stream or reader values it is the length.
   * For other types it is ignored under JDBC.
   */
  @Override
  public void updateObject(String p1, Object p2, int p3) throws SQLException {
    resultSet.updateObject(p1, p2, p3);
  }

  /**
   * The SQLType forms name the target SQL type explicitly instead of leaving the delegate to infer
   * it from the Java value.
   */
  @Override
  public void updateObject(String p1, Object p2, SQLType p3, int p4) throws SQLException {
    resultSet.updateObject(p1, p2, p3, p4);
  }

  @Override
  public void updateObject(String p1, Object p2, SQLType p3) throws SQLException {
    resultSet.updateObject(p1, p2, p3);
  }

  @Override
  public void updateObject(String p1, Object p2) throws SQLException {
    resultSet.updateObject(p1, p2);
  }

  @Override
  public void updateObject(int p1, Object p2, int p3) throws SQLException {
    resultSet.updateObject(p1, p2, p3);
  }

  @Override
  public void updateObject(int p1, Object p2, SQLType p3, int p4) throws SQLException {
    resultSet.updateObject(p1, p2, p3, p4);
  }

  @Override
  public void updateObject(int p1, Object p2, SQLType p3) throws SQLException {
    resultSet.updateObject(p1, p2, p3);
  }

  @Override
  public void updateObject(int p1, Object p2) throws SQLException {
    resultSet.updateObject(p1, p2);
  }

  @Override
  public void updateRef(String p1, Ref p2) throws SQLException {
    resultSet.updateRef(p1, p2);
  }

  @Override
  public void updateRef(int p1, Ref p2) throws SQLException {
    resultSet.updateRef(p1, p2);
  }

  /**
   * Writes the buffered updates of the current row to the database. It is refused on the insert
   * row, where insertRow applies.
   */
  @Override
  public void updateRow() throws SQLException {
    resultSet.updateRow();
  }

  @Override
  public void updateRowId(String p1, RowId p2) throws SQLException {
    resultSet.updateRowId(p1, p2);
  }

  @Override
  public void updateRowId(int p1, RowId p2) throws SQLException {
    resultSet.updateRowId(p1, p2);
  }

  @Override
  public void updateSQLXML(String p1, SQLXML p2) throws SQLException {
    resultSet.updateSQLXML(p1, p2);
  }

  @Override
  public void updateSQLXML(int p1, SQLXML p2) throws SQLException {
    resultSet.updateSQLXML(p1, p2);
  }

  @Override
  public void updateShort(String p1, short p2) throws SQLException {
    resultSet.updateShort(p1, p2);
  }

  @Override
  public void updateShort(int p1, short p2) throws SQLException {
    resultSet.updateShort(p1, p2);
  }

  @Override
  public void updateString(String p1, String p2) throws SQLException {
    resultSet.updateString(p1, p2);
  }

  @Override
  public void updateString(int p1, String p2) throws SQLException {
    resultSet.updateString(p1, p2);
  }

  @Override
  public void updateTime(String p1, Time p2) throws SQLException {
    resultSet.updateTime(p1, p2);
  }

  @Override
  public void updateTime(int p1, Time p2) throws SQLException {
    resultSet.updateTime(p1, p2);
  }

  @Override
  public void updateTimestamp(String p1, Timestamp p2) throws SQLException {
    resultSet.updateTimestamp(p1, p2);
  }

  @Override
  public void updateTimestamp(int p1, Timestamp p2) throws SQLException {
    resultSet.updateTimestamp(p1, p2);
  }

  /**
   * Refers to the last getter called on the delegate. Since every getter above forwards directly,
   * a read through the wrapper followed by wasNull() reports on that same read. For example,
   * getLong on NULL returns 0 and then wasNull() returns true.
   */
  @Override
  public boolean wasNull() throws SQLException {
    return resultSet.wasNull();
  }
}
