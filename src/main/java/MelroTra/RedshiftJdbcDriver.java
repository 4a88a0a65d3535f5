package MelroTra;

class RedshiftJdbcDriver extends DriverWrapper {
  private static final ExpressionConfig driverInfo = new RedshiftExpressionConfig();

  public RedshiftJdbcDriver() {
    super.loadDriverClass("cdata.jdbc.redshift.RedshiftDriver");
  }

  @Override
  public String getDriverName() {
    return "cdata.jdbc.redshift.RedshiftDriver";
  }

  @Override
  public DatabaseDriver newDriver() {
    return new RedshiftJdbcDriver();
  }

  @Override
  public ExpressionConfig getDriverInfo() {
    return driverInfo;
  }
}
