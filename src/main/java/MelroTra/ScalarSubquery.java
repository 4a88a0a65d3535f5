package MelroTra;

/** (SELECT ...) used as a value: the single value of its single row, or NULL when it has no row. */
public class ScalarSubquery extends Expression {
  private final CompoundStatement query;

  public ScalarSubquery(CompoundStatement query) {
    this.query = query;
  }

  public CompoundStatement getQuery() {
    return query;
  }

  @Override
  public Object evaluate(EvaluationContext context) throws Exception {
    return context.getQuery().subquery("SCALAR", query, context);
  }

  @Override
  public void toSql(StringBuilder sql) {
    sql.append('(').append(query).append(')');
  }
}
