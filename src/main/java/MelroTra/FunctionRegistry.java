package MelroTra;

import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The SQL functions by name, and their evaluation over the values of a call's arguments. */
final class FunctionRegistry {
  private static final Map<String, AbstractFunction> FUNCTIONS = new HashMap<>();
  private static final Set<String> AGGREGATES = new HashSet<>(Arrays.asList(JsonCoreFunc.functionNames));
  private static final FunctionMapper[] MAPPERS = { new StdevpFunctionMapper() };

  static {
    for (AbstractFunction function : new AbstractFunction[] { new AtanFunction(), new CastFunction(),
        new CurrentTimeFunction(), new DateFormatFunction(), new DateTruncFunction(), new DateTruncFunction2(),
        new ExtractFunction(), new GetDateFunction(), new NowFunction(), new JsonMaxFunction(), new LastWeekFunction(),
        new RandFunction(), new ReplaceFunction(), new RowNumberFunction(), new RtrimFunction(),
        new StringCompareFunction(), new SubstringFunction(), new TextDecodeFunction(), new ToDaysFunction(),
        new TrimFunction(), new TruncateFunction(), new DateRangeCall("LAST_MONTH", LastMonthFunction::new),
        new DateRangeCall("THIS_WEEK", ThisWeekFunction::new), new DateRangeCall("YESTERDAY", YesterdayRange::new),
        new StringFunctionCall("FLOOR", new FloorFunction()) }) {
      FUNCTIONS.put(function.getName(), function);
    }
    AGGREGATES.add("STDEVP");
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

  /** The names of the scalar functions. */
  static Set<String> names() {
    return FUNCTIONS.keySet();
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

  /** STDEVP and the JSON aggregates (JsonCoreFunc.functionNames) over the rows of the group. */
  static Object aggregate(FunctionCall call, EvaluationContext context) throws Exception {
    return (call.getFunctionName().equalsIgnoreCase("STDEVP") ? new FunctionEvaluator(call, context, call.getLabel(),
        context.getQuery(), null) : new JsonCoreFunc(call, call.getLabel(), context, context.getQuery(), null)).evaluate();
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

  /** A CAST's result column carries the size, precision and scale of its type: CAST(x AS DECIMAL(5,2)). */
  static ColumnInfo2 castColumn(Expression item, ColumnInfo2 column) {
    Expression call = item instanceof AliasedExpression ? item.getChildren().get(0) : item;
    if (!(call instanceof FunctionCall && find(((FunctionCall) call).getFunctionName()) instanceof CastFunction)) {
      return column;
    }
    try {
      int[] type = CastFunction.resolveArgs((FunctionCall) call);
      boolean sized = type[1] >= 0 && type[0] != Types.TIMESTAMP && type[0] != Types.TIME;
      return new ColumnInfo2(0, null, null, column.getTable(), column.getName(), type[0], type[0],
          sized ? type[1] : column.getSize(), sized ? type[1] : column.getPrecision(),
          type[2] >= 0 ? type[2] : column.getScale(), false, false, false, true, true, false, false, null, null, null);
    } catch (Exception e) {
      return column;
    }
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
