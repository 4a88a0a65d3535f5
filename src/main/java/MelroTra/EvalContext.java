package MelroTra;

/** What a function sees of the row being evaluated: the connection's settings and its value converter. */
public class EvalContext {
  private final EvaluationContext context;
  private DefaultValueConverter converter;

  public EvalContext(EvaluationContext context) {
    this.context = context;
  }

  public ConnectionProperties getProperties() {
    return context.getQuery().getConnection().getDataSource();
  }

  public DefaultValueConverter getConverter() {
    if (converter == null) {
      converter = DefaultValueConverter.fromConnectionProperties(getProperties());
    }
    return converter;
  }
}
