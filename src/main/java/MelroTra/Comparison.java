/*
 * Evaluates one SQL predicate with SQL's three-valued logic, returning true, false or null for
 * unknown. EXISTS and IN may take their values from a subquery run through the context's query, IN
 * otherwise from a list of expressions, and BETWEEN reads its upper bound from a field set after
 * construction. The same fields drive getChildren and toSql, so an operand stored in them is both
 * visited and printed.
 */
package MelroTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** A comparison of two values; also LIKE, IS [NOT] NULL, [NOT] IN, [NOT] BETWEEN and [NOT] EXISTS. */
public class Comparison extends Expression {
  private final Expression left;
  private final ComparisonOperator operator;
  private final Expression right;
  private Expression upper;
  private ArgList<Expression> list;
  private CompoundStatement query;

  public Comparison(Expression left, ComparisonOperator operator, Expression right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public Expression getLeft() {
    return left;
  }

  public ComparisonOperator getOperator() {
    return operator;
  }

  public Expression getRight() {
    return right;
  }

  /** The upper bound of BETWEEN. */
  public void setUpper(Expression upper) {
    this.upper = upper;
  }

  /** The values of IN (...). */
  public void setList(ArgList<Expression> list) {
    this.list = list;
  }

  /** The subquery of IN (SELECT ...) and EXISTS (SELECT ...). */
  public void setQuery(CompoundStatement query) {
    this.query = query;
  }

  public ArgList<Expression> getList() {
    return list;
  }

  public String getOperatorText() {
    return operator.getSql();
  }

  public CompoundStatement getQuery() {
    return query;
  }

  /** The same comparison over other operands. */
  Comparison withOperands(Expression newLeft, Expression newRight) {
    // Keeps the operator and shares the same upper bound, IN list and subquery objects with this
    // comparison rather than copying them.
    Comparison copy = new Comparison(newLeft, operator, newRight);
    copy.upper = upper;
    copy.list = list;
    copy.query = query;
    return copy;
  }

  @Override
  public Object evaluate(EvaluationContext context) throws Exception {
    // Operators that must see a null operand, or that draw on a subquery or list, are decided
    // before both sides are evaluated.
    switch (operator) {
      case EXISTS:
      case NOT_EXISTS:
        return context.getQuery().subquery("EXISTS", query, context).equals(operator == ComparisonOperator.EXISTS);
      case IS:
      case IS_NOT:
        return (left.evaluate(context) == null) == (operator == ComparisonOperator.IS);
      case IN:
      case NOT_IN:
        return in(context);
      default:
        break;
    }
    Object value = left.evaluate(context);
    Object other = right.evaluate(context);
    // For the remaining operators a null on either side makes the result unknown, so the
    // comparison yields null, not false.
    if (value == null || other == null) {
      return null;
    }
    switch (operator) {
      case EQUAL:
        // Equality first asks FunctionRegistry.inRange about the value and the right-hand
        // expression; only when that gives no answer does it fall back to an ordinary comparison.
        Boolean inRange = FunctionRegistry.inRange(value, right, context);
        return inRange != null ? inRange : SqlTypeUtils.compare(value, other) == 0;
      case NOT_EQUAL:
        return SqlTypeUtils.compare(value, other) != 0;
      case LESS:
        return SqlTypeUtils.compare(value, other) < 0;
      case LESS_EQUAL:
        return SqlTypeUtils.compare(value, other) <= 0;
      case GREATER:
        return SqlTypeUtils.compare(value, other) > 0;
      case GREATER_EQUAL:
        return SqlTypeUtils.compare(value, other) >= 0;
      case LIKE:
      case NOT_LIKE:
        return like(value.toString(), other.toString()) == (operator == ComparisonOperator.LIKE);
      default:
        // Only BETWEEN and NOT BETWEEN reach here; both bounds are inclusive, so 5 BETWEEN 1 AND
        // 10 and 10 BETWEEN 1 AND 10 are true and their NOT forms false.
        Object high = upper.evaluate(context);
        if (high == null) {
          return null;
        }
        boolean inside = SqlTypeUtils.compare(value, other) >= 0 && SqlTypeUtils.compare(value, high) <= 0;
        return inside == (operator == ComparisonOperator.BETWEEN);
    }
  }

  private Boolean in(EvaluationContext context) throws Exception {
    Object value = left.evaluate(context);
    List<Object> candidates = new ArrayList<>();
    if (query != null) {
      candidates.addAll((List<?>) context.getQuery().subquery("IN", query, context));
    } else {
      for (Expression item : list) {
        candidates.add(item.evaluate(context));
      }
    }
    // A null left side is unknown unless there are no candidates: then IN is false and NOT IN is
    // true.
    if (value == null) {
      return candidates.isEmpty() ? operator == ComparisonOperator.NOT_IN : null;
    }
    boolean sawNull = false;
    for (Object candidate : candidates) {
      if (candidate == null) {
        sawNull = true;
      } else if (SqlTypeUtils.compare(value, candidate) == 0) {
        return operator == ComparisonOperator.IN;
      }
    }
    // With no match, a null candidate leaves the answer unknown: 3 NOT IN (1, NULL) yields null,
    // while 3 NOT IN (1, 2) yields true.
    return sawNull ? null : operator == ComparisonOperator.NOT_IN;
  }

  /** SQL LIKE: % for any text, _ for one character, \ escapes; case is ignored. */
  static boolean like(String value, String pattern) {
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {
      char ch = pattern.charAt(i);
      // A backslash takes the next character literally, so the pattern a\_% matches "a_x" but not
      // "abx"; a backslash at the end of the pattern has no next character and is matched as
      // itself.
      if (ch == '\\' && i + 1 < pattern.length()) {
        regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
      } else if (ch == '%') {
        regex.append(".*");
      } else if (ch == '_') {
        regex.append('.');
      } else {
        regex.append(Pattern.quote(String.valueOf(ch)));
      }
    }
    // matches() requires the whole value to fit the pattern, and DOTALL lets % and _ cover line
    // breaks.
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
  }

  @Override
  public int getSqlType(RowLayout layout) {
    return Types.BOOLEAN;
  }

  @Override
  public List<Expression> getChildren() {
    List<Expression> children = new ArrayList<>();
    // The subquery is not among the children; only the operands and the IN list items are.
    for (Expression child : new Expression[] { left, right, upper }) {
      if (child != null) {
        children.add(child);
      }
    }
    if (list != null) {
      children.addAll(list);
    }
    return children;
  }

  @Override
  public void toSql(StringBuilder sql) {
    // When there is no left operand, only the operator and what follows it are printed.
    if (left != null) {
      sql.append(left).append(' ');
    }
    sql.append(operator.getSql());
    if (query != null) {
      sql.append(" (").append(query).append(')');
    } else if (list != null) {
      sql.append(" (");
      for (int i = 0; i < list.size(); i++) {
        sql.append(i > 0 ? ", " : "").append(list.get(i));
      }
      sql.append(')');
    } else {
      sql.append(' ').append(right);
      if (upper != null) {
        sql.append(" AND ").append(upper);
      }
    }
  }

}
