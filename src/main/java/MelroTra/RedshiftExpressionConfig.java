package MelroTra;

/** The engine options for statements in Amazon Redshift's SQL dialect. */
class RedshiftExpressionConfig extends ExpressionConfig {
  public RedshiftExpressionConfig() {
    super(Dialect.REDSHIFT.defaultOptions());
  }
}
