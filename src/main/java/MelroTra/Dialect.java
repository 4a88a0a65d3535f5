package MelroTra;

/** The SQL dialects statements are written in, with the engine options each implies. */
public enum Dialect {
  DEFAULT;

  public ParameterMap defaultOptions() {
    return new ParameterMap();
  }
}
