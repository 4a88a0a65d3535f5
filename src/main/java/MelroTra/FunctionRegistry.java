package MelroTra;

import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The SQL functions by name, and their evaluation over the values of a call's arguments. */
final class FunctionRegistry {
  private static final Map<String, AbstractFunction> FUNCTIONS = new HashMap<>();

  static {
    for (AbstractFunction function : new AbstractFunction[] { new AtanFunction(), new CastFunction(),
        new CurrentTimeFunction(), new DateFormatFunction(), new DateTruncFunction(), new DateTruncFunction2(),
        new ExtractFunction(), new GetDateFunction(), new NowFunction(), new JsonMaxFunction(), new LastWeekFunction(),
        new RandFunction(), new ReplaceFunction(), new RowNumberFunction(), new RtrimFunction(),
        new StringCompareFunction(), new SubstringFunction(), new TextDecodeFunction(), new ToDaysFunction(),
        new TrimFunction(), new TruncateFunction() }) {
      FUNCTIONS.put(function.getName(), function);
    }
  }

  private FunctionRegistry() {
  }

  static AbstractFunction find(String name) {
    return FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
  }

  static Object evaluate(AbstractFunction function, FunctionCall call, EvaluationContext context) throws Exception {
    Object[] args = new Object[call.getArguments().size()];
    for (int i = 0; i < args.length; i++) {
      args[i] = call.getArguments().get(i).evaluate(context);
    }
    return function.evaluate(new EvalContext(context), args);
  }

  /** The result type of a registered function's call; CAST's comes from its type argument. */
  static int sqlType(AbstractFunction function, FunctionCall call) throws Exception {
    return function instanceof CastFunction ? CastFunction.resolveArgs(call)[0] : function.getSqlType();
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
