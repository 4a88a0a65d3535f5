package MelroTra;

/** Prints expressions as SQL text, under the options of a configuration. */
abstract class ExpressionBase implements Cloneable {
  private final ExpressionConfig config;
  private ParameterMap options;

  protected ExpressionBase(ExpressionConfig config) {
    this.config = config;
  }

  public static ExpressionBase getInstance() {
    return new CopyableExpression(null);
  }

  public ExpressionConfig getConfig() {
    return config;
  }

  public void setOptions(ParameterMap options) {
    this.options = options;
  }

  public String toSql(Expression expression) {
    return expression.toString();
  }

  public abstract ExpressionBase copy();

  /** The SQL text of a list of expressions, separated by commas. */
  public String format(ArgList<? extends Expression> items) {
    StringBuilder text = new StringBuilder();
    for (Expression item : items) {
      text.append(text.length() > 0 ? ", " : "").append(toSql(item));
    }
    return text.toString();
  }
}
