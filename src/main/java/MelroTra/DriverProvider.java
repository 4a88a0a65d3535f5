/*
 * Subclasses name a JDBC driver class and an ExpressionConfig, and the dialect is read from that
 * config's options. createDriver loads the class through the thread's context class loader and
 * instantiates it with its no-argument constructor. The loaded Class is cached and reused while
 * the name still matches. Catalogs, schemas and procedures are reported as supported unless a
 * subclass overrides this.
 */
package MelroTra;

import java.sql.Driver;
import java.sql.SQLException;

/** A provider of a named JDBC driver class with the dialect and engine options that go with it. */
abstract class DriverProvider {
  private Class<?> driverClass;

  public abstract String getDriverClassName();

  public abstract ExpressionConfig getExpressionConfig();

  public abstract DriverProvider newInstance();

  public Dialect getDialect() {
    return (Dialect) getExpressionConfig().getOptions().getObject(ConnectionProperty.Dialect);
  }

  public boolean supportsCatalogs() {
    return true;
  }

  public boolean supportsSchemas() {
    return true;
  }

  public boolean supportsProcedures() {
    return true;
  }

  protected Class<?> loadDriverClass(String className) {
    try {
      driverClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    } catch (ClassNotFoundException e) {
      // A missing class clears the cache, so createDriver reports SQL state 08001.
      driverClass = null;
    }
    return driverClass;
  }

  public Driver createDriver() throws SQLException {
    String name = getDriverClassName();
    // The class is reloaded when getDriverClassName now returns a different name from the cached
    // one.
    Class<?> c = driverClass != null && driverClass.getName().equals(name) ? driverClass : loadDriverClass(name);
    if (c == null) {
      throw new SQLException("The JDBC driver class " + name + " was not found on the classpath.", "08001");
    }
    try {
      return (Driver) c.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | ClassCastException e) {
      throw new SQLException("The JDBC driver class " + name + " could not be created: " + e, "08001", e);
    }
  }
}
