/*
 * Simplifies a condition by dropping the AND operands that are built only from constants and
 * evaluate to true. copy stores the result for getResult, and the result is null when the whole
 * condition is always true. Subtrees that are left untouched are reused by reference, which is why
 * copy reports a change by comparing identity.
 */
package MelroTra;

/** Copies a condition without the parts that are always true, such as 1 = 1 in WHERE 1 = 1 AND x > 2. */
final class ExpressionCopier {
  private Expression result;

  /** Copies the condition; true when the copy differs from it. */
  public boolean copy(Expression condition) throws Exception {
    result = withoutTrue(condition);
    return result != condition;
  }

  public Object getResult() {
    return result;
  }

  private static Expression withoutTrue(Expression condition) throws Exception {
    if (isAlwaysTrue(condition)) {
      return null;
    }
    if (condition instanceof LogicalCondition
        && ((LogicalCondition) condition).getOperator() == LogicalOperator.And) {
      LogicalCondition and = (LogicalCondition) condition;
      Expression left = withoutTrue(and.getLeft());
      Expression right = withoutTrue(and.getRight());
      // When one side vanishes, the AND reduces to the other side, and when both vanish the result
      // is null. For example, 1 = 1 AND 2 > 1 becomes null.
      if (left == null || right == null) {
        return left == null ? right : left;
      }
      return left == and.getLeft() && right == and.getRight() ? condition
          : new LogicalCondition(left, LogicalOperator.And, right);
    }
    return condition;
  }

  /** A condition of constants only that evaluates to TRUE. */
  private static boolean isAlwaysTrue(Expression condition) throws Exception {
    if (!isConstant(condition)) {
      return false;
    }
    try {
      // The context has no row, so this relies on isConstant having excluded columns, inputs,
      // aggregates and subqueries; an evaluation error counts as not true.
      return QueryBlock.isTrue(condition.evaluate(new EvaluationContext(null, null, null)));
    } catch (DateException e) {
      return false;
    }
  }

  private static boolean isConstant(Expression expression) {
    if (expression instanceof ColumnRef || expression instanceof ScalarSubquery || expression.hasAggregate()
        || expression instanceof ParameterValue && ((ParameterValue) expression).isInput()
        || expression instanceof Comparison && ((Comparison) expression).getQuery() != null) {
      return false;
    }
    for (Expression child : expression.getChildren()) {
      if (!isConstant(child)) {
        return false;
      }
    }
    return true;
  }
}
