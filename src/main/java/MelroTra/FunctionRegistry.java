package MelroTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The SQL functions by name, and their evaluation over the values of a call's arguments. */
final class FunctionRegistry {
  private static final Map<String, AbstractFunction> FUNCTIONS = new HashMap<>();
  private static final Set<String> AGGREGATES = new HashSet<>(Arrays.asList("STDEVP", "JSON_EXTRACT", "JSON_COUNT",
      "JSON_SUM", "JSON_MIN", "JSON_MAX"));
  private static final FunctionMapper[] MAPPERS = { new StdevpFunctionMapper() };

  static {
    for (AbstractFunction function : new AbstractFunction[] { new AtanFunction(), new CastFunction(),
        new CurrentTimeFunction(), new DateFormatFunction(), new DateTruncFunction(), new DateTruncFunction2(),
        new ExtractFunction(), new GetDateFunction(), new NowFunction(), new JsonMaxFunction(), new LastWeekFunction(),
        new RandFunction(), new ReplaceFunction(), new RowNumberFunction(), new RtrimFunction(),
        new StringCompareFunction(), new SubstringFunction(), new TextDecodeFunction(), new ToDaysFunction(),
        new TrimFunction(), new TruncateFunction(), new DateRangeCall("LAST_MONTH", LastMonthFunction::new),
        new DateRangeCall("THIS_WEEK", ThisWeekFunction::new), new DateRangeCall("YESTERDAY", YesterdayRange::new) }) {
      FUNCTIONS.put(function.getName(), function);
    }
  }

  private FunctionRegistry() {
  }

  static AbstractFunction find(String name) {
    return FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
  }

  /** Rewrites a parsed call as the mappers say (STDEVP_POP is STDEVP). */
  static Expression map(FunctionCall call) throws Exception {
    for (FunctionMapper mapper : MAPPERS) {
      if (mapper.accepts(call)) {
        return mapper.convert(call);
      }
    }
    return call;
  }

  static boolean isAggregate(String name) {
    return AGGREGATES.contains(name.toUpperCase(Locale.ROOT));
  }

  private static Object[] arguments(FunctionCall call, EvaluationContext context) throws Exception {
    Object[] args = new Object[call.getArguments().size()];
    for (int i = 0; i < args.length; i++) {
      args[i] = call.getArguments().get(i).evaluate(context);
    }
    return args;
  }

  static Object evaluate(FunctionCall call, EvaluationContext context) throws Exception {
    return find(call.getFunctionName()).evaluate(new EvalContext(context), arguments(call, context));
  }

  /** STDEVP and the JSON aggregates over the rows of the group: the JSON ones over the values at the path. */
  static Object aggregate(FunctionCall call, EvaluationContext context) throws Exception {
    String name = call.getFunctionName().toUpperCase(Locale.ROOT);
    if (context.getGroup() == null) {
      throw new DateException("SQL", "The aggregate function '{0}' cannot be used here.", call.getFunctionName());
    }
    List<String> values = new ArrayList<>();
    Object[] current = context.getRow();
    try {
      for (Object[] row : context.getGroup()) {
        context.setRow(row);
        Object[] args = arguments(call, context);
        if (name.equals("STDEVP")) {
          values.add(args.length == 1 ? IntegerConverter.asString(args[0], null) : null);
        } else if (name.equals("JSON_MAX")) {
          values.add(IntegerConverter.asString(find(name).evaluate(new EvalContext(context), args), null));
        } else if (args.length == 2) {
          values.addAll(JsonArgs.collectValues(args));
        } else {
          throw new DateException("Function", "The function {0} takes {1} argument(s).", name, 2);
        }
      }
    } finally {
      context.setRow(current);
    }
    values.removeIf(value -> value == null);
    if (name.equals("JSON_COUNT")) {
      return values.size();
    }
    if (values.isEmpty()) {
      return null;
    }
    if (name.equals("JSON_EXTRACT")) {
      return String.join(",", values);
    }
    double[] numbers = new double[values.size()];
    for (int i = 0; i < numbers.length; i++) {
      try {
        numbers[i] = Double.parseDouble(values.get(i));
      } catch (NumberFormatException e) {
        throw new DateException("Function", "The value {0} is not a numeric.", values.get(i));
      }
    }
    DoubleSummaryStatistics stats = Arrays.stream(numbers).summaryStatistics();
    switch (name) {
      case "JSON_SUM":
        return stats.getSum();
      case "JSON_MIN":
        return stats.getMin();
      case "JSON_MAX":
        return stats.getMax();
      default:
        return Math.sqrt(Arrays.stream(numbers).map(x -> (x - stats.getAverage()) * (x - stats.getAverage())).sum()
            / numbers.length);
    }
  }

  /** The result type of a function's call, null for names that are not here; CAST's comes from its type argument. */
  static Integer sqlType(FunctionCall call) {
    String name = call.getFunctionName().toUpperCase(Locale.ROOT);
    AbstractFunction function = find(name);
    if (function instanceof CastFunction) {
      try {
        return CastFunction.resolveArgs(call)[0];
      } catch (Exception e) {
        return Types.VARCHAR;
      }
    }
    if (function != null || !isAggregate(name)) {
      return function != null ? Integer.valueOf(function.getSqlType()) : null;
    }
    return name.equals("JSON_COUNT") ? Types.INTEGER : name.equals("JSON_EXTRACT") ? Types.VARCHAR : Types.DOUBLE;
  }

  /** col = LAST_MONTH() and the like: whether the value lies in the range; null when right is no range call. */
  static Boolean inRange(Object value, Expression right, EvaluationContext context) throws Exception {
    if (!(right instanceof FunctionCall && find(((FunctionCall) right).getFunctionName()) instanceof DateRangeCall)) {
      return null;
    }
    DateValue[] bounds = ((DateRangeCall) find(((FunctionCall) right).getFunctionName())).bounds(new EvalContext(context));
    long time = IntegerConverter.asDateTime(value, null).toJavaDate().getTime();
    return time >= bounds[0].toJavaDate().getTime() && time < bounds[1].toJavaDate().getTime();
  }

  /** Puts the row number in place of the -1 that _ROW_NUMBER_ gives. */
  static void numberRow(ArgList<Expression> items, Object[] values, int rowNumber) {
    for (int i = 0; i < values.length; i++) {
      Expression item = items.get(i) instanceof AliasedExpression ? items.get(i).getChildren().get(0) : items.get(i);
      if (item instanceof FunctionCall && find(((FunctionCall) item).getFunctionName()) instanceof RowNumberFunction
          && Integer.valueOf(-1).equals(values[i])) {
        values[i] = rowNumber;
      }
    }
  }
}
