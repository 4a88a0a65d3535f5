/*
 * Evaluates an AND, OR or NOT node of an expression tree to TRUE, FALSE or null for unknown, and
 * writes the node back as SQL. The right operand is evaluated first, and NOT never reads left, so
 * left may be null for NOT.
 */
package MelroTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** AND and OR of two conditions, and NOT of one (left is null), in three-valued logic. */
public class LogicalCondition extends Expression {
  private final Expression left;
  private final LogicalOperator operator;
  private final Expression right;

  public LogicalCondition(Expression left, LogicalOperator operator, Expression right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public Expression getLeft() {
    return left;
  }

  public LogicalOperator getOperator() {
    return operator;
  }

  public Expression getRight() {
    return right;
  }

  /**
   * Null maps to UNKNOWN; any other value that is not a ThreeValuedBoolean goes through
   * SqlTypeUtils.toBoolean.
   */
  static ThreeValuedBoolean truth(Object value) throws DateException {
    if (value instanceof ThreeValuedBoolean) {
      return (ThreeValuedBoolean) value;
    }
    return value == null ? ThreeValuedBoolean.UNKNOWN
        : SqlTypeUtils.toBoolean(value) ? ThreeValuedBoolean.TRUE : ThreeValuedBoolean.FALSE;
  }

  /**
   * Converts back to a Boolean, with UNKNOWN giving null.
   */
  static Boolean toBoolean(ThreeValuedBoolean truth) {
    return truth == ThreeValuedBoolean.UNKNOWN ? null : truth == ThreeValuedBoolean.TRUE;
  }

  @Override
  public Object evaluate(EvaluationContext context) throws Exception {
    ThreeValuedBoolean second = truth(right.evaluate(context));
    if (operator == LogicalOperator.Not) {
      // NOT swaps TRUE and FALSE and keeps UNKNOWN, so NOT of a null operand stays null.
      return toBoolean(second == ThreeValuedBoolean.UNKNOWN ? second
          : second == ThreeValuedBoolean.TRUE ? ThreeValuedBoolean.FALSE : ThreeValuedBoolean.TRUE);
    }
    ThreeValuedBoolean first = truth(left.evaluate(context));
    // Both operands are evaluated before they are combined, so AND and OR evaluate the left side
    // even when the right side already settles the result.
    return toBoolean(operator == LogicalOperator.And ? ThreeValuedBoolean.and(first, second, context)
        : ThreeValuedBoolean.or(first, second, context));
  }

  @Override
  public int getSqlType(RowLayout layout) {
    return Types.BOOLEAN;
  }

  @Override
  public List<Expression> getChildren() {
    List<Expression> children = new ArrayList<>();
    // A NOT node has only its right child.
    if (left != null) {
      children.add(left);
    }
    children.add(right);
    return children;
  }

  @Override
  public void toSql(StringBuilder sql) {
    if (operator == LogicalOperator.Not) {
      // Children are written through their toString.
      sql.append("NOT (").append(right).append(')');
    } else {
      sql.append('(').append(left).append(operator == LogicalOperator.And ? " AND " : " OR ").append(right).append(')');
    }
  }
}
