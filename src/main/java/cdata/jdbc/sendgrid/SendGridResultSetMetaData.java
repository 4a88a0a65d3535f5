/*
 * Column metadata for result sets, with all behaviour from ResultSetMetaDataBase, which the
 * package-private constructor passes the connection context, column info array and procedure
 * definition unchanged.
 */
package cdata.jdbc.sendgrid;

import MelroTra.ResultSetMetaDataBase;
import MelroTra.ColumnInfo2;
import MelroTra.ConnectionContext;
import MelroTra.ProcedureDefinition2;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class SendGridResultSetMetaData extends ResultSetMetaDataBase implements ResultSetMetaData {

  SendGridResultSetMetaData(ConnectionContext connection, ColumnInfo2[] columnInfo,
      ProcedureDefinition2 procedureDefinition) throws SQLException {
    super(connection, columnInfo, procedureDefinition);
  }
}
