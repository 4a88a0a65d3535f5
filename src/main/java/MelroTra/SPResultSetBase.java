package MelroTra;

import java.sql.SQLException;

/** The result set of a stored procedure call. */
public abstract class SPResultSetBase extends ResultSetBase {
  protected SPResultSetBase(CommandResult result, ConnectionContext connection) throws SQLException {
    super(result, connection);
  }
}
