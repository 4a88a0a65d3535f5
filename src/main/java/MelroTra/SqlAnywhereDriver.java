/*
 * Describes the SQL Anywhere driver: its JDBC class name, an expression config, a dialect, and no
 * support for catalogs, schemas or procedures.
 */
package MelroTra;

/**
 * Service Provider class for an SqlAnywhere driver.
 */
class SqlAnywhereDriver extends DriverProvider {
    /**
     * Static, so every instance returned by newInstance shares this one config object.
     */
    private final static ExpressionConfig defaultProvider = new SqlAnywhereExpressionConfig();
    public final static Dialect descriptor = SqlAnywhereExpressionConfig.DIALECT;

    @Override
    public String getDriverClassName() {
        return "sap.jdbc4.sqlanywhere.IDriver";
    }

    @Override
    public ExpressionConfig getExpressionConfig() {
        return defaultProvider;
    }

    @Override
    public Dialect getDialect() {
        return descriptor;
    }

    @Override
    public boolean supportsCatalogs() {
        return false;
    }

    @Override
    public boolean supportsSchemas() {
        return false;
    }

    @Override
    public boolean supportsProcedures() {
        return false;
    }

  /**
   * Creates a service provider.
   *
   * @return an instance of an SqlAnywhereDriver.
   */
  @Override
  public DriverProvider newInstance() {
    // Each call builds a new provider, but all of them return the same static config and dialect.
    return new SqlAnywhereDriver();
  }

}
