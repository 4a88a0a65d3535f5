/*
 * Presents a procedure's parameters, given as a ParameterCollection, as JDBC ParameterMetaData,
 * with all behaviour inherited from ParameterMetaDataBase.
 */
package cdata.jdbc.sendgrid;

import MelroTra.ParameterCollection;
import MelroTra.ParameterMetaDataBase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class SendGridCallableParameterMetaData extends ParameterMetaDataBase implements ParameterMetaData {

  public SendGridCallableParameterMetaData(ParameterCollection parameters) throws SQLException {
    super(parameters);
  }
}
