package MelroTra;

/** The operators of a comparison; IS and IS_NOT take NULL on the right. */
public enum ComparisonOperator {
  EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="), LIKE("LIKE"),
  NOT_LIKE("NOT LIKE"), IS("IS"), IS_NOT("IS NOT"), IN("IN"), NOT_IN("NOT IN"), BETWEEN("BETWEEN"),
  NOT_BETWEEN("NOT BETWEEN"), EXISTS("EXISTS"), NOT_EXISTS("NOT EXISTS");

  private final String sql;

  ComparisonOperator(String sql) {
    this.sql = sql;
  }

  public String getSql() {
    return sql;
  }
}
