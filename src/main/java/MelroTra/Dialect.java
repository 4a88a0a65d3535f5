package MelroTra;

/** The SQL dialects statements are written in, with the engine options each implies. */
public enum Dialect {
  DEFAULT, REDSHIFT, SQLANYWHERE;

  public ParameterMap defaultOptions() {
    return new ParameterMap().with(ConnectionProperty.Dialect, this);
  }
}
