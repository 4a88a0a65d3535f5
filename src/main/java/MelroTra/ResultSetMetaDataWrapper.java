/*
 * Forwards every ResultSetMetaData call unchanged to the metadata object passed in at
 * construction, adding no state or checks of its own. Only unwrap and isWrapperFor look at the
 * wrapper itself before delegating. Subclasses reach the delegate through the protected field and
 * can override single getters to change what callers see.
 */
package MelroTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ResultSetMetaDataWrapper implements ResultSetMetaData {
  /**
   * Set once and never reassigned. It is not checked for null, so a null delegate shows up as a
   * NullPointerException on the first forwarded call.
   */
  protected final ResultSetMetaData metaData;

  public ResultSetMetaDataWrapper(ResultSetMetaData metaData) {
    this.metaData = metaData;
  }

  /**
   * Returns this wrapper when its runtime class implements iface, so
   * unwrap(ResultSetMetaData.class) yields the wrapper and not the driver's object. Any other type
   * is requested from the delegate, which throws SQLException if it cannot supply it.
   */
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return iface.isInstance(this) ? iface.cast(this) : metaData.unwrap(iface);
  }

  /**
   * Follows the same order as unwrap: it is true at once for any type this wrapper or a subclass
   * implements, and otherwise the delegate decides.
   */
  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this) || metaData.isWrapperFor(iface);
  }

  /**
   * In these getters the int argument is a column number counted from 1 and is passed through
   * untouched. Range checks, and the SQLException for a bad number, come from the delegate.
   */
  @Override
  public String getCatalogName(int p1) throws SQLException {
    return metaData.getCatalogName(p1);
  }

  @Override
  public String getColumnClassName(int p1) throws SQLException {
    return metaData.getColumnClassName(p1);
  }

  @Override
  public int getColumnCount() throws SQLException {
    return metaData.getColumnCount();
  }

  @Override
  public int getColumnDisplaySize(int p1) throws SQLException {
    return metaData.getColumnDisplaySize(p1);
  }

  @Override
  public String getColumnLabel(int p1) throws SQLException {
    return metaData.getColumnLabel(p1);
  }

  @Override
  public String getColumnName(int p1) throws SQLException {
    return metaData.getColumnName(p1);
  }

  @Override
  public int getColumnType(int p1) throws SQLException {
    return metaData.getColumnType(p1);
  }

  @Override
  public String getColumnTypeName(int p1) throws SQLException {
    return metaData.getColumnTypeName(p1);
  }

  @Override
  public int getPrecision(int p1) throws SQLException {
    return metaData.getPrecision(p1);
  }

  @Override
  public int getScale(int p1) throws SQLException {
    return metaData.getScale(p1);
  }

  @Override
  public String getSchemaName(int p1) throws SQLException {
    return metaData.getSchemaName(p1);
  }

  @Override
  public String getTableName(int p1) throws SQLException {
    return metaData.getTableName(p1);
  }

  @Override
  public boolean isAutoIncrement(int p1) throws SQLException {
    return metaData.isAutoIncrement(p1);
  }

  @Override
  public boolean isCaseSensitive(int p1) throws SQLException {
    return metaData.isCaseSensitive(p1);
  }

  @Override
  public boolean isCurrency(int p1) throws SQLException {
    return metaData.isCurrency(p1);
  }

  @Override
  public boolean isDefinitelyWritable(int p1) throws SQLException {
    return metaData.isDefinitelyWritable(p1);
  }

  @Override
  public int isNullable(int p1) throws SQLException {
    return metaData.isNullable(p1);
  }

  @Override
  public boolean isReadOnly(int p1) throws SQLException {
    return metaData.isReadOnly(p1);
  }

  @Override
  public boolean isSearchable(int p1) throws SQLException {
    return metaData.isSearchable(p1);
  }

  @Override
  public boolean isSigned(int p1) throws SQLException {
    return metaData.isSigned(p1);
  }

  @Override
  public boolean isWritable(int p1) throws SQLException {
    return metaData.isWritable(p1);
  }
}
