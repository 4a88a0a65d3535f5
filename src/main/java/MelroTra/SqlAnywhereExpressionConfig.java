package MelroTra;

/** The engine options for statements in SAP SQL Anywhere's SQL dialect. */
class SqlAnywhereExpressionConfig extends ExpressionConfig {
  public static final Dialect DIALECT = Dialect.SQLANYWHERE;

  public SqlAnywhereExpressionConfig() {
    super(DIALECT.defaultOptions());
  }
}
