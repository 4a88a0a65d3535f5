/*
 * ResultSet built on SPResultSetBase, whose package-private constructor forwards the CommandResult
 * and connection context unchanged.
 */
package cdata.jdbc.sendgrid;

import MelroTra.SPResultSetBase;
import MelroTra.CommandResult;
import MelroTra.ConnectionContext;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SendGridSPResultSet extends SPResultSetBase implements ResultSet {

  SendGridSPResultSet(CommandResult result, ConnectionContext connection) throws SQLException {
    super(result, connection);
  }
}
