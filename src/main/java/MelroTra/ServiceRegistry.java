package MelroTra;

/** The services that remoting protocols open by name: "MySql Remoting JDBC" is the driver's data source. */
final class ServiceRegistry {
  private static final ServiceRegistry INSTANCE = new ServiceRegistry();

  static ServiceRegistry getInstance() {
    return INSTANCE;
  }

  /** The data source of the driver connection that the named service opens with a connection string. */
  Object lookup(String service, String connectionString) throws Exception {
    if (!"MySql Remoting JDBC".equals(service)) {
      throw new DateException(null, "The service '{0}' is not registered.", service);
    }
    java.util.Properties settings = new java.util.Properties();
    settings.putAll(ConnectionStringParser.parse(connectionString));
    return new cdata.jdbc.sendgrid.SendGridDriver().connect("jdbc:sendgrid:", settings).unwrap(ConnectionContext.class).getDataSource();
  }
}
