/*
 * Adds OUT-parameter registration by position to PreparedStatementBase for call statements.
 * Registered indexes and SQL types go into a sorted map, and getParameterMetaData merges that map
 * with the inherited input parameters to report each position's mode, type and name. Every
 * accessor that reads an OUT value, wasNull, and every overload that names a parameter by String
 * throw the exception that unsupported builds. Registered parameters are therefore described but
 * never returned.
 */
package cdata.jdbc.sendgrid;

import MelroTra.ConnectionContext;
import MelroTra.ParameterCollection;
import MelroTra.PositionalParameter;
import MelroTra.PreparedStatementBase;
import MelroTra.ProcedureColumnInfo;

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
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SendGridCallableStatement extends PreparedStatementBase implements CallableStatement {
  /**
   * Maps a 1-based parameter index to its java.sql.Types code. The map is sorted, so lastKey() is
   * the highest registered index, and registering an index again replaces its type.
   */
  private final TreeMap<Integer, Integer> outParameters = new TreeMap<>();

  public SendGridCallableStatement(String sql, ConnectionContext connectionContext, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    // Each call statement is created with NO_GENERATED_KEYS passed to the base statement.
    super(sql, connectionContext, resultSetType, resultSetConcurrency, resultSetHoldability,
        NO_GENERATED_KEYS);
  }

  @Override
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    // checkOpen runs first, so a closed statement fails before the index is checked.
    checkOpen();
    // Indexes start at 1 and have no upper limit here; an index past the input count adds OUT-only
    // positions to the metadata.
    if (parameterIndex < 1) {
      throw new SQLException("The parameter index " + parameterIndex + " is out of range.");
    }
    outParameters.put(parameterIndex, sqlType);
  }

  @Override
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    // The scale is not stored: the map holds only index and type, which is all
    // getParameterMetaData reads.
    registerOutParameter(parameterIndex, sqlType);
  }

  @Override
  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
    // The type name is dropped the same way, leaving only index and type.
    registerOutParameter(parameterIndex, sqlType);
  }

  @Override
  public ParameterMetaData getParameterMetaData() throws SQLException {
    checkOpen();
    List<PositionalParameter> inputs = getParameters();
    // Covers every position up to the larger of the input count and the highest registered index:
    // 2 inputs with OUT registered at 2 and 3 give count 3.
    int count = Math.max(inputs.size(), outParameters.isEmpty() ? 0 : outParameters.lastKey());
    ParameterCollection parameters = new ParameterCollection();
    for (int index = 1; index <= count; index++) {
      boolean isInput = index <= inputs.size();
      Integer outType = outParameters.get(index);
      // With no registration a position is IN, with one inside the inputs it is INOUT, and with
      // one beyond them it is OUT. In the example, position 1 is IN, 2 is INOUT and 3 is OUT.
      int mode = outType == null ? ParameterMetaData.parameterModeIn
          : isInput ? ParameterMetaData.parameterModeInOut : ParameterMetaData.parameterModeOut;
      // A registered type overrides the input's own SQL type, so an INOUT position reports its OUT
      // type.
      int type = outType != null ? outType : inputs.get(index - 1).getSqlType();
      // Only input positions carry a name; OUT-only positions get null.
      String name = isInput ? inputs.get(index - 1).getName() : null;
      parameters.add(new ProcedureColumnInfo(index, null, null, null, null, name, mode, type, 0, 0, 0, true, false,
          null, null, (java.util.Map<String, String>) null));
    }
    // The metadata object comes from the connection's class factory, built from the collection
    // assembled above.
    return connection.getClassFactory().createCallableParameterMetaData(parameters);
  }

  /**
   * Both getArray forms throw, so an ARRAY registered as OUT appears in the metadata but cannot be
   * read.
   */
  @Override
  public Array getArray(String p1) throws SQLException {
    throw unsupported("getArray");
  }

  @Override
  public Array getArray(int p1) throws SQLException {
    throw unsupported("getArray");
  }

  /**
   * All three getBigDecimal forms throw, including the one whose second int is a scale.
   */
  @Override
  public BigDecimal getBigDecimal(String p1) throws SQLException {
    throw unsupported("getBigDecimal");
  }

  @Override
  public BigDecimal getBigDecimal(int p1, int p2) throws SQLException {
    throw unsupported("getBigDecimal");
  }

  @Override
  public BigDecimal getBigDecimal(int p1) throws SQLException {
    throw unsupported("getBigDecimal");
  }

  /**
   * getBlob throws for names and positions alike; no LOB value is fetched from the call.
   */
  @Override
  public Blob getBlob(String p1) throws SQLException {
    throw unsupported("getBlob");
  }

  @Override
  public Blob getBlob(int p1) throws SQLException {
    throw unsupported("getBlob");
  }

  /**
   * getBoolean throws, so a BOOLEAN or BIT OUT parameter cannot be read back.
   */
  @Override
  public boolean getBoolean(String p1) throws SQLException {
    throw unsupported("getBoolean");
  }

  @Override
  public boolean getBoolean(int p1) throws SQLException {
    throw unsupported("getBoolean");
  }

  @Override
  public byte getByte(String p1) throws SQLException {
    throw unsupported("getByte");
  }

  @Override
  public byte getByte(int p1) throws SQLException {
    throw unsupported("getByte");
  }

  /**
   * getBytes throws, so binary OUT data is never returned as an array.
   */
  @Override
  public byte[] getBytes(String p1) throws SQLException {
    throw unsupported("getBytes");
  }

  @Override
  public byte[] getBytes(int p1) throws SQLException {
    throw unsupported("getBytes");
  }

  /**
   * getCharacterStream throws, so character output cannot be read as a stream either.
   */
  @Override
  public Reader getCharacterStream(String p1) throws SQLException {
    throw unsupported("getCharacterStream");
  }

  @Override
  public Reader getCharacterStream(int p1) throws SQLException {
    throw unsupported("getCharacterStream");
  }

  @Override
  public Clob getClob(String p1) throws SQLException {
    throw unsupported("getClob");
  }

  @Override
  public Clob getClob(int p1) throws SQLException {
    throw unsupported("getClob");
  }

  /**
   * All four getDate forms throw; the Calendar argument plays no part.
   */
  @Override
  public Date getDate(String p1, Calendar p2) throws SQLException {
    throw unsupported("getDate");
  }

  @Override
  public Date getDate(String p1) throws SQLException {
    throw unsupported("getDate");
  }

  @Override
  public Date getDate(int p1, Calendar p2) throws SQLException {
    throw unsupported("getDate");
  }

  @Override
  public Date getDate(int p1) throws SQLException {
    throw unsupported("getDate");
  }

  @Override
  public double getDouble(String p1) throws SQLException {
    throw unsupported("getDouble");
  }

  @Override
  public double getDouble(int p1) throws SQLException {
    throw unsupported("getDouble");
  }

  @Override
  public float getFloat(String p1) throws SQLException {
    throw unsupported("getFloat");
  }

  @Override
  public float getFloat(int p1) throws SQLException {
    throw unsupported("getFloat");
  }

  /**
   * getInt throws whatever type was registered at that index, even INTEGER.
   */
  @Override
  public int getInt(String p1) throws SQLException {
    throw unsupported("getInt");
  }

  @Override
  public int getInt(int p1) throws SQLException {
    throw unsupported("getInt");
  }

  @Override
  public long getLong(String p1) throws SQLException {
    throw unsupported("getLong");
  }

  @Override
  public long getLong(int p1) throws SQLException {
    throw unsupported("getLong");
  }

  /**
   * The national-character readers (getNCharacterStream, getNClob, getNString) all throw as well.
   */
  @Override
  public Reader getNCharacterStream(String p1) throws SQLException {
    throw unsupported("getNCharacterStream");
  }

  @Override
  public Reader getNCharacterStream(int p1) throws SQLException {
    throw unsupported("getNCharacterStream");
  }

  @Override
  public NClob getNClob(String p1) throws SQLException {
    throw unsupported("getNClob");
  }

  @Override
  public NClob getNClob(int p1) throws SQLException {
    throw unsupported("getNClob");
  }

  @Override
  public String getNString(String p1) throws SQLException {
    throw unsupported("getNString");
  }

  @Override
  public String getNString(int p1) throws SQLException {
    throw unsupported("getNString");
  }

  /**
   * All six getObject forms throw, including those with a target Class or a type map.
   */
  @Override
  public <T> T getObject(String p1, Class<T> p2) throws SQLException {
    throw unsupported("getObject");
  }

  @Override
  public Object getObject(String p1, Map<String, Class<?>> p2) throws SQLException {
    throw unsupported("getObject");
  }

  @Override
  public Object getObject(String p1) throws SQLException {
    throw unsupported("getObject");
  }

  @Override
  public <T> T getObject(int p1, Class<T> p2) throws SQLException {
    throw unsupported("getObject");
  }

  @Override
  public Object getObject(int p1, Map<String, Class<?>> p2) throws SQLException {
    throw unsupported("getObject");
  }

  @Override
  public Object getObject(int p1) throws SQLException {
    throw unsupported("getObject");
  }

  /**
   * getRef and getRowId throw for both kinds of lookup.
   */
  @Override
  public Ref getRef(String p1) throws SQLException {
    throw unsupported("getRef");
  }

  @Override
  public Ref getRef(int p1) throws SQLException {
    throw unsupported("getRef");
  }

  @Override
  public RowId getRowId(String p1) throws SQLException {
    throw unsupported("getRowId");
  }

  @Override
  public RowId getRowId(int p1) throws SQLException {
    throw unsupported("getRowId");
  }

  /**
   * getSQLXML throws, so XML output is not read through this statement.
   */
  @Override
  public SQLXML getSQLXML(String p1) throws SQLException {
    throw unsupported("getSQLXML");
  }

  @Override
  public SQLXML getSQLXML(int p1) throws SQLException {
    throw unsupported("getSQLXML");
  }

  @Override
  public short getShort(String p1) throws SQLException {
    throw unsupported("getShort");
  }

  @Override
  public short getShort(int p1) throws SQLException {
    throw unsupported("getShort");
  }

  /**
   * getString throws, so no OUT value can be read as text.
   */
  @Override
  public String getString(String p1) throws SQLException {
    throw unsupported("getString");
  }

  @Override
  public String getString(int p1) throws SQLException {
    throw unsupported("getString");
  }

  /**
   * All getTime and getTimestamp forms throw, with or without a Calendar.
   */
  @Override
  public Time getTime(String p1, Calendar p2) throws SQLException {
    throw unsupported("getTime");
  }

  @Override
  public Time getTime(String p1) throws SQLException {
    throw unsupported("getTime");
  }

  @Override
  public Time getTime(int p1, Calendar p2) throws SQLException {
    throw unsupported("getTime");
  }

  @Override
  public Time getTime(int p1) throws SQLException {
    throw unsupported("getTime");
  }

  @Override
  public Timestamp getTimestamp(String p1, Calendar p2) throws SQLException {
    throw unsupported("getTimestamp");
  }

  @Override
  public Timestamp getTimestamp(String p1) throws SQLException {
    throw unsupported("getTimestamp");
  }

  @Override
  public Timestamp getTimestamp(int p1, Calendar p2) throws SQLException {
    throw unsupported("getTimestamp");
  }

  @Override
  public Timestamp getTimestamp(int p1) throws SQLException {
    throw unsupported("getTimestamp");
  }

  /**
   * getURL throws for names and positions.
   */
  @Override
  public URL getURL(String p1) throws SQLException {
    throw unsupported("getURL");
  }

  @Override
  public URL getURL(int p1) throws SQLException {
    throw unsupported("getURL");
  }

  /**
   * Registering by parameter name throws; only the int-index overloads above write into
   * outParameters, so named OUT parameters never reach the metadata.
   */
  @Override
  public void registerOutParameter(String p1, int p2, String p3) throws SQLException {
    throw unsupported("registerOutParameter");
  }

  @Override
  public void registerOutParameter(String p1, int p2, int p3) throws SQLException {
    throw unsupported("registerOutParameter");
  }

  @Override
  public void registerOutParameter(String p1, int p2) throws SQLException {
    throw unsupported("registerOutParameter");
  }

  /**
   * Every setter that addresses a parameter by name, from setAsciiStream to setURL, throws; no
   * input value can be bound by name through this class.
   */
  @Override
  public void setAsciiStream(String p1, InputStream p2, int p3) throws SQLException {
    throw unsupported("setAsciiStream");
  }

  @Override
  public void setAsciiStream(String p1, InputStream p2, long p3) throws SQLException {
    throw unsupported("setAsciiStream");
  }

  @Override
  public void setAsciiStream(String p1, InputStream p2) throws SQLException {
    throw unsupported("setAsciiStream");
  }

  @Override
  public void setBigDecimal(String p1, BigDecimal p2) throws SQLException {
    throw unsupported("setBigDecimal");
  }

  @Override
  public void setBinaryStream(String p1, InputStream p2, int p3) throws SQLException {
    throw unsupported("setBinaryStream");
  }

  @Override
  public void setBinaryStream(String p1, InputStream p2, long p3) throws SQLException {
    throw unsupported("setBinaryStream");
  }

  @Override
  public void setBinaryStream(String p1, InputStream p2) throws SQLException {
    throw unsupported("setBinaryStream");
  }

  /**
   * The named setBlob forms throw whether they get a stream, a length or a Blob.
   */
  @Override
  public void setBlob(String p1, InputStream p2, long p3) throws SQLException {
    throw unsupported("setBlob");
  }

  @Override
  public void setBlob(String p1, InputStream p2) throws SQLException {
    throw unsupported("setBlob");
  }

  @Override
  public void setBlob(String p1, Blob p2) throws SQLException {
    throw unsupported("setBlob");
  }

  @Override
  public void setBoolean(String p1, boolean p2) throws SQLException {
    throw unsupported("setBoolean");
  }

  @Override
  public void setByte(String p1, byte p2) throws SQLException {
    throw unsupported("setByte");
  }

  @Override
  public void setBytes(String p1, byte[] p2) throws SQLException {
    throw unsupported("setBytes");
  }

  @Override
  public void setCharacterStream(String p1, Reader p2, int p3) throws SQLException {
    throw unsupported("setCharacterStream");
  }

  @Override
  public void setCharacterStream(String p1, Reader p2, long p3) throws SQLException {
    throw unsupported("setCharacterStream");
  }

  @Override
  public void setCharacterStream(String p1, Reader p2) throws SQLException {
    throw unsupported("setCharacterStream");
  }

  @Override
  public void setClob(String p1, Reader p2, long p3) throws SQLException {
    throw unsupported("setClob");
  }

  @Override
  public void setClob(String p1, Reader p2) throws SQLException {
    throw unsupported("setClob");
  }

  @Override
  public void setClob(String p1, Clob p2) throws SQLException {
    throw unsupported("setClob");
  }

  /**
   * The named setDate forms throw with or without a Calendar.
   */
  @Override
  public void setDate(String p1, Date p2, Calendar p3) throws SQLException {
    throw unsupported("setDate");
  }

  @Override
  public void setDate(String p1, Date p2) throws SQLException {
    throw unsupported("setDate");
  }

  @Override
  public void setDouble(String p1, double p2) throws SQLException {
    throw unsupported("setDouble");
  }

  @Override
  public void setFloat(String p1, float p2) throws SQLException {
    throw unsupported("setFloat");
  }

  @Override
  public void setInt(String p1, int p2) throws SQLException {
    throw unsupported("setInt");
  }

  @Override
  public void setLong(String p1, long p2) throws SQLException {
    throw unsupported("setLong");
  }

  @Override
  public void setNCharacterStream(String p1, Reader p2, long p3) throws SQLException {
    throw unsupported("setNCharacterStream");
  }

  @Override
  public void setNCharacterStream(String p1, Reader p2) throws SQLException {
    throw unsupported("setNCharacterStream");
  }

  @Override
  public void setNClob(String p1, Reader p2, long p3) throws SQLException {
    throw unsupported("setNClob");
  }

  @Override
  public void setNClob(String p1, Reader p2) throws SQLException {
    throw unsupported("setNClob");
  }

  @Override
  public void setNClob(String p1, NClob p2) throws SQLException {
    throw unsupported("setNClob");
  }

  @Override
  public void setNString(String p1, String p2) throws SQLException {
    throw unsupported("setNString");
  }

  /**
   * setNull by name throws even when a type name is given.
   */
  @Override
  public void setNull(String p1, int p2, String p3) throws SQLException {
    throw unsupported("setNull");
  }

  @Override
  public void setNull(String p1, int p2) throws SQLException {
    throw unsupported("setNull");
  }

  /**
   * setObject by name throws whatever target type and scale are passed.
   */
  @Override
  public void setObject(String p1, Object p2, int p3, int p4) throws SQLException {
    throw unsupported("setObject");
  }

  @Override
  public void setObject(String p1, Object p2, int p3) throws SQLException {
    throw unsupported("setObject");
  }

  @Override
  public void setObject(String p1, Object p2) throws SQLException {
    throw unsupported("setObject");
  }

  @Override
  public void setRowId(String p1, RowId p2) throws SQLException {
    throw unsupported("setRowId");
  }

  @Override
  public void setSQLXML(String p1, SQLXML p2) throws SQLException {
    throw unsupported("setSQLXML");
  }

  @Override
  public void setShort(String p1, short p2) throws SQLException {
    throw unsupported("setShort");
  }

  @Override
  public void setString(String p1, String p2) throws SQLException {
    throw unsupported("setString");
  }

  @Override
  public void setTime(String p1, Time p2, Calendar p3) throws SQLException {
    throw unsupported("setTime");
  }

  @Override
  public void setTime(String p1, Time p2) throws SQLException {
    throw unsupported("setTime");
  }

  @Override
  public void setTimestamp(String p1, Timestamp p2, Calendar p3) throws SQLException {
    throw unsupported("setTimestamp");
  }

  @Override
  public void setTimestamp(String p1, Timestamp p2) throws SQLException {
    throw unsupported("setTimestamp");
  }

  @Override
  public void setURL(String p1, URL p2) throws SQLException {
    throw unsupported("setURL");
  }

  /**
   * wasNull throws too; since no getter returns a value, there is no last read whose SQL NULL it
   * could report.
   */
  @Override
  public boolean wasNull() throws SQLException {
    throw unsupported("wasNull");
  }
}
