/*
 * Parameter metadata for a prepared statement's positional parameters, with all behaviour
 * inherited from ParameterMetaDataBase, which receives the parameter list and context unchanged.
 */
package cdata.jdbc.sendgrid;

import MelroTra.ParameterMetaDataBase;
import MelroTra.PositionalParameter;
import MelroTra.ParameterContext;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

public class SendGridPreparedParameterMetaData extends ParameterMetaDataBase implements ParameterMetaData {

  public SendGridPreparedParameterMetaData(List<PositionalParameter> parameters,
      ParameterContext parameterContext) throws SQLException {
    super(parameters, parameterContext);
  }
}
