/*
 * JDBC ResultSet over a CommandResult, whose package-private constructor hands the result and
 * connection context to ResultSetBase.
 */
package cdata.jdbc.sendgrid;

import MelroTra.ResultSetBase;
import MelroTra.CommandResult;
import MelroTra.ConnectionContext;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SendGridResultSet extends ResultSetBase implements ResultSet {

  SendGridResultSet(CommandResult r, ConnectionContext connection) throws SQLException {
    super(r, connection);
  }
}
