package MelroTra;

import java.sql.Types;

/** A function in its text form (StringFunction) called as a SQL function: it checks its own arguments; NULL gives NULL,
 * the text result is a number. */
class StringFunctionCall extends AbstractFunction {
  private final StringFunction function;

  StringFunctionCall(String name, StringFunction function) {
    super(name, Types.DECIMAL, 0, Integer.MAX_VALUE);
    this.function = function;
  }

  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    String[] params = new String[args.length];
    for (int i = 0; i < args.length; i++) {
      if (isNull(args[i])) {
        return null;
      }
      params[i] = IntegerConverter.asString(args[i], null);
    }
    return SqlTypeUtils.parseNumber(function.evaluate(params));
  }
}
