/*
 * Represents function calls, aggregates, and binary or unary operators as one node whose arguments
 * are its children. evaluate checks the registry's aggregates first, then the five built-in
 * aggregates over the context's current group, then the operators, then the registry's functions,
 * and fails for any other name. getSqlType derives the result type from the same names. toSql
 * prints operators infix and everything else in call syntax.
 */
package MelroTra;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** A call of a function or an aggregate, or an operator (+ - * / % || and unary -) written as one. */
public class FunctionCall extends Expression {
  private static final Set<String> AGGREGATES = new HashSet<>(Arrays.asList("COUNT", "SUM", "MIN", "MAX", "AVG"));
  private static final Set<String> OPERATORS = new HashSet<>(Arrays.asList("+", "-", "*", "/", "%", "||"));

  private final String functionName;
  private final ArgList<Expression> arguments;

  public FunctionCall(String functionName, ArgList<Expression> arguments) {
    this.functionName = functionName;
    this.arguments = arguments;
  }

  public FunctionCall(String functionName, String alias, ArgList<Expression> arguments) {
    this(functionName, arguments);
    setAlias(alias);
  }

  public String getFunctionName() {
    return functionName;
  }

  public ArgList<Expression> getArguments() {
    return arguments;
  }

  /** COUNT(DISTINCT x) and the like: the argument is a call of DISTINCT. */
  public boolean isDistinct() {
    // The DISTINCT marker is a nested FunctionCall named DISTINCT that wraps the real argument, so
    // COUNT(DISTINCT x) has the single argument DISTINCT(x).
    return !arguments.isEmpty() && arguments.get(0) instanceof FunctionCall
        && ((FunctionCall) arguments.get(0)).functionName.equalsIgnoreCase("DISTINCT");
  }

  public boolean isAggregate() {
    return AGGREGATES.contains(functionName.toUpperCase(Locale.ROOT)) || FunctionRegistry.isAggregate(functionName);
  }

  @Override
  public List<Expression> getChildren() {
    return arguments;
  }

  @Override
  public boolean hasAggregate() {
    return isAggregate() || super.hasAggregate();
  }

  @Override
  public Object evaluate(EvaluationContext context) throws Exception {
    // Registry aggregates are checked first, so a registered aggregate with a built-in name takes
    // over that name.
    if (FunctionRegistry.isAggregate(functionName)) {
      return FunctionRegistry.aggregate(this, context);
    }
    if (isAggregate()) {
      return aggregate(context);
    }
    String name = functionName.toUpperCase(Locale.ROOT);
    // Binary operators need exactly two arguments, so a one-argument '-' falls through to negation
    // below. Upper-casing leaves the operator symbols unchanged.
    if (OPERATORS.contains(name) && arguments.size() == 2) {
      Object left = arguments.get(0).evaluate(context);
      Object right = arguments.get(1).evaluate(context);
      if (name.equals("||")) {
        // Concatenation yields null if either side is null, so 'a' || NULL gives null.
        return left == null || right == null ? null : left.toString() + right;
      }
      return SqlTypeUtils.arithmetic(name, left, right);
    }
    if (name.equals("-") && arguments.size() == 1) {
      Object value = arguments.get(0).evaluate(context);
      return value == null ? null : SqlTypeUtils.arithmetic("-", 0, value);
    }
    if (FunctionRegistry.find(name) != null) {
      return FunctionRegistry.evaluate(this, context);
    }
    throw new DateException("SQL", "The function '{0}' is not supported.", functionName);
  }

  private Object aggregate(EvaluationContext context) throws Exception {
    List<Object[]> group = context.getGroup();
    if (group == null) {
      throw new DateException("SQL", "The aggregate function '{0}' cannot be used here.", functionName);
    }
    String name = functionName.toUpperCase(Locale.ROOT);
    // For COUNT(*) or an empty argument list, every row of the group evaluates to TRUE, so every
    // row is counted.
    boolean star = arguments.isEmpty() || arguments.get(0) instanceof AllColumns;
    boolean distinct = isDistinct();
    Expression argument = distinct ? ((FunctionCall) arguments.get(0)).arguments.get(0) : star ? null : arguments.get(0);
    List<Object> values = new ArrayList<>();
    Set<Object> seen = new HashSet<>();
    // The group's rows are set on the context one by one, and the finally block restores the row
    // the caller had, even when an argument fails.
    Object[] current = context.getRow();
    try {
      for (Object[] row : group) {
        context.setRow(row);
        Object value = star ? Boolean.TRUE : argument.evaluate(context);
        // Nulls are skipped. With DISTINCT, decimals lose their trailing zeros before the seen
        // check, so 1.0 and 1.00 count once.
        if (value != null && (!distinct || seen.add(value instanceof BigDecimal
            ? ((BigDecimal) value).stripTrailingZeros() : value))) {
          values.add(value);
        }
      }
    } finally {
      context.setRow(current);
    }
    if (name.equals("COUNT")) {
      return values.size();
    }
    // Every aggregate except COUNT is null over an empty group or over all-null values, while
    // COUNT gives 0 in that case.
    if (values.isEmpty()) {
      return null;
    }
    Object result = values.get(0);
    for (int i = 1; i < values.size(); i++) {
      Object value = values.get(i);
      switch (name) {
        case "MIN":
          result = SqlTypeUtils.compare(value, result) < 0 ? value : result;
          break;
        case "MAX":
          result = SqlTypeUtils.compare(value, result) > 0 ? value : result;
          break;
        default:
          // SUM and AVG both accumulate with +, and AVG divides afterwards.
          result = SqlTypeUtils.arithmetic("+", result, value);
          break;
      }
    }
    if (name.equals("AVG")) {
      // For example, the values 1, 2 and 2 sum to 5, which is divided by 3 to about 1.667 at 16
      // significant digits and returned as a double.
      return SqlTypeUtils.toDecimal(result).divide(BigDecimal.valueOf(values.size()), MathContext.DECIMAL64).doubleValue();
    }
    return result;
  }

  @Override
  public int getSqlType(RowLayout layout) {
    String name = functionName.toUpperCase(Locale.ROOT);
    switch (name) {
      case "COUNT":
        return Types.INTEGER;
      case "AVG":
        return Types.DOUBLE;
      case "||":
        return Types.VARCHAR;
      case "SUM":
      case "MIN":
      case "MAX":
      case "DISTINCT":
        return arguments.isEmpty() ? Types.VARCHAR : arguments.get(0).getSqlType(layout);
      default:
        Integer type = FunctionRegistry.sqlType(this);
        if (type != null) {
          return type;
        }
        if (OPERATORS.contains(name) && arguments.size() == 2) {
          // A two-argument operator takes its type from TransitionTable, which combines both
          // operand types.
          return TransitionTable.transition(arguments.get(0).getSqlType(layout), arguments.get(1).getSqlType(layout));
        }
        return arguments.size() == 1 ? arguments.get(0).getSqlType(layout) : Types.VARCHAR;
    }
  }

  @Override
  public void toSql(StringBuilder sql) {
    if (OPERATORS.contains(functionName) && arguments.size() == 2) {
      // The parentheses keep the nesting visible in the text, so a + b nested in * prints as ((a +
      // b) * c).
      sql.append('(').append(arguments.get(0)).append(' ').append(functionName).append(' ')
          .append(arguments.get(1)).append(')');
      return;
    }
    if (functionName.equals("-") && arguments.size() == 1) {
      sql.append("-").append(arguments.get(0));
      return;
    }
    if (functionName.equalsIgnoreCase("DISTINCT") && arguments.size() == 1) {
      sql.append("DISTINCT ").append(arguments.get(0));
      return;
    }
    sql.append(functionName).append('(');
    for (int i = 0; i < arguments.size(); i++) {
      sql.append(i > 0 ? ", " : "").append(arguments.get(i));
    }
    sql.append(')');
  }

  @Override
  public FunctionCall clone() {
    // The copy gets its own ArgList filled with each argument's clone, so changing the copy's
    // argument list leaves this one untouched.
    FunctionCall copy = new FunctionCall(functionName, new ArgList<>());
    for (Expression argument : arguments) {
      copy.arguments.add(argument.clone());
    }
    copy.setAlias(getAlias());
    return copy;
  }
}
