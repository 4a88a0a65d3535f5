/*
 * JDBC Statement on StatementBase that forwards the caller's type, concurrency and holdability.
 * Even so, getResultSetType always reports TYPE_FORWARD_ONLY, whatever type was requested.
 */
package cdata.jdbc.sendgrid;

import MelroTra.StatementBase;
import MelroTra.ConnectionContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SendGridStatement extends StatementBase implements Statement {

  public SendGridStatement(ConnectionContext connectionContext, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    super(connectionContext, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  @Override
  public int getResultSetType() throws SQLException {
    return ResultSet.TYPE_FORWARD_ONLY;
  }
}
