/*
 * Driver provider bound to the Redshift JDBC driver class. It loads that class on construction and
 * shares one static expression configuration across all instances.
 */
package MelroTra;

class RedshiftJdbcDriver extends DriverProvider {
  private static final ExpressionConfig driverInfo = new RedshiftExpressionConfig();

  public RedshiftJdbcDriver() {
    // This class name must stay identical to the one getDriverClassName returns.
    super.loadDriverClass("cdata.jdbc.redshift.RedshiftDriver");
  }

  @Override
  public String getDriverClassName() {
    return "cdata.jdbc.redshift.RedshiftDriver";
  }

  @Override
  public DriverProvider newInstance() {
    return new RedshiftJdbcDriver();
  }

  @Override
  public ExpressionConfig getExpressionConfig() {
    return driverInfo;
  }
}
