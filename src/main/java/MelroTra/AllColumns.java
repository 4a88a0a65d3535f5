package MelroTra;

/** The * of a select list, or t.*: all the columns of the source, or of one table of it. */
public class AllColumns extends Expression {
  private final String table;

  public AllColumns() {
    this(null);
  }

  public AllColumns(String table) {
    this.table = table;
  }

  public String getTable() {
    return table;
  }

  @Override
  public boolean isComputed() {
    return false;
  }

  @Override
  public Object evaluate(EvaluationContext context) throws Exception {
    throw new DateException("SQL", "The * of a select list has no single value.");
  }

  @Override
  public void toSql(StringBuilder sql) {
    sql.append(table == null ? "*" : SqlWriter.quote(table) + ".*");
  }
}
