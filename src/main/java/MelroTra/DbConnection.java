package MelroTra;

import cdata.jdbc.sendgrid.SendGridDriver;
import java.sql.Connection;
import java.util.Properties;

/** A driver connection opened for a client of the remoting server, with the settings of its data source. */
public class DbConnection {
  private final Connection connection;

  public DbConnection(RemotingDataSource source) throws Exception {
    Properties settings = new Properties();
    settings.putAll(source.getSettings());
    connection = new SendGridDriver().connect("jdbc:sendgrid:", settings);
  }

  Connection getConnection() {
    return connection;
  }

  public void close() throws Exception {
    connection.close();
  }
}
