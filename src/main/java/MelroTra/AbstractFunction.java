package MelroTra;

/** A SQL function evaluated per row: its name, its result type and the number of arguments it takes. */
public abstract class AbstractFunction {
  private final String name;
  private final int sqlType;
  private final int minArgs;
  private final int maxArgs;

  protected AbstractFunction(String name, int sqlType, int minArgs, int maxArgs) {
    this.name = name;
    this.sqlType = sqlType;
    this.minArgs = minArgs;
    this.maxArgs = maxArgs;
  }

  public String getName() {
    return name;
  }

  /** The java.sql.Types code of the result; -99 when it depends on the arguments. */
  public int getSqlType() {
    return sqlType;
  }

  public abstract Object evaluate(EvalContext context, Object[] args) throws Exception;

  public boolean isDeterministic() {
    return true;
  }

  public boolean isStrict() {
    return false;
  }

  /** Throws when the number of arguments is not one the function takes. */
  protected void checkArguments(Object[] args) throws DateException {
    int count = args == null ? 0 : args.length;
    if (count < minArgs || count > maxArgs) {
      throw minArgs == maxArgs
          ? new DateException("Function", "The function {0} takes {1} argument(s).", name, minArgs)
          : new DateException("Function", "The function {0} takes {1} to {2} arguments.", name, minArgs, maxArgs);
    }
  }

  /** Checks the number of arguments; false when nullCheck and an argument is NULL. */
  protected boolean checkArguments(Object[] args, boolean nullCheck) throws DateException {
    checkArguments(args);
    if (nullCheck) {
      for (Object arg : args) {
        if (isNull(arg)) {
          return false;
        }
      }
    }
    return true;
  }

  protected boolean isNull(Object value) {
    return value == null;
  }

  /** A double result; NaN and the infinities are NULL. */
  protected Object toResult(double value) {
    return Double.isNaN(value) || Double.isInfinite(value) ? null : Double.valueOf(value);
  }

  protected boolean getBooleanProperty(ConnectionProperties properties, ConnectionProperty flag, boolean defaultValue) {
    return properties == null ? defaultValue : properties.getBoolean(flag, defaultValue);
  }
}
