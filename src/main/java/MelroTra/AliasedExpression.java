/*
 * Wraps an expression under a select item's alias. Evaluation, SQL type, children and SQL text all
 * pass straight to the wrapped expression, so the alias set at construction is the only
 * difference.
 */
package MelroTra;

import java.util.Collections;
import java.util.List;

/** An expression put in place of a select item, under that item's alias. */
public class AliasedExpression extends Expression {
  private final Expression expression;

  public AliasedExpression(String alias, Expression expression) {
    this.expression = expression;
    setAlias(alias);
  }

  @Override
  public Object evaluate(EvaluationContext context) throws Exception {
    return expression.evaluate(context);
  }

  @Override
  public int getSqlType(RowLayout layout) {
    return expression.getSqlType(layout);
  }

  @Override
  public List<Expression> getChildren() {
    return Collections.singletonList(expression);
  }

  @Override
  public void toSql(StringBuilder sql) {
    // Writes the wrapped expression's SQL only, with no alias.
    expression.toSql(sql);
  }
}
