package MelroTra;

/** What the parameters of a prepared statement belong to: its connection and its SQL text. */
public class ParameterContext {
  private final ConnectionContext connection;
  private final String sql;

  public ParameterContext(ConnectionContext connection, String sql) {
    this.connection = connection;
    this.sql = sql;
  }
}
