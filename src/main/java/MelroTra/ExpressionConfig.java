package MelroTra;

/** The settings that statements are parsed and printed with: the connection's engine flags. */
public class ExpressionConfig {
  private final ParameterMap options;

  public ExpressionConfig(ParameterMap options) {
    this.options = options;
  }

  public ParameterMap getOptions() {
    return options;
  }
}
