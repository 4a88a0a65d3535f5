package MelroTra;

import java.util.List;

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
    List<Object[]> rows = context.getQuery().runSubquery(query, context);
    if (rows.size() > 1) {
      throw new DateException("SQL", "The subquery returned more than one row: {0}", query);
    }
    return rows.isEmpty() ? null : rows.get(0)[0];
  }

  @Override
  public void toSql(StringBuilder sql) {
    sql.append('(').append(query).append(')');
  }
}
