/*
 * Wraps a JDBC ParameterMetaData and hands every parameter query to it unchanged, so a subclass
 * can override single methods while the rest keep the wrapped object's answers. unwrap and
 * isWrapperFor first test the wrapper itself against the requested interface and only then ask the
 * wrapped object.
 */
package MelroTra;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class ParameterMetaDataWrapper implements ParameterMetaData {
  /**
   * Every method delegates through this; the constructor does not check it for null.
   */
  protected final ParameterMetaData metaData;

  public ParameterMetaDataWrapper(ParameterMetaData metaData) {
    this.metaData = metaData;
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    // For ParameterMetaData.class this returns the wrapper, not the wrapped object, because the
    // wrapper is itself an instance of that interface.
    return iface.isInstance(this) ? iface.cast(this) : metaData.unwrap(iface);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this) || metaData.isWrapperFor(iface);
  }

  @Override
  public String getParameterClassName(int p1) throws SQLException {
    return metaData.getParameterClassName(p1);
  }

  @Override
  public int getParameterCount() throws SQLException {
    return metaData.getParameterCount();
  }

  @Override
  public int getParameterMode(int p1) throws SQLException {
    return metaData.getParameterMode(p1);
  }

  @Override
  public int getParameterType(int p1) throws SQLException {
    return metaData.getParameterType(p1);
  }

  @Override
  public String getParameterTypeName(int p1) throws SQLException {
    return metaData.getParameterTypeName(p1);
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
  public int isNullable(int p1) throws SQLException {
    return metaData.isNullable(p1);
  }

  @Override
  public boolean isSigned(int p1) throws SQLException {
    return metaData.isSigned(p1);
  }
}
