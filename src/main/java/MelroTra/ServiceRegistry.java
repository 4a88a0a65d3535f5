package MelroTra;

/** The services that remoting protocols open by name: "MySql Remoting JDBC" is the driver's data source. */
final class ServiceRegistry {
  private static final ServiceRegistry INSTANCE = new ServiceRegistry();

  static ServiceRegistry getInstance() {
    return INSTANCE;
  }

  /** The data source that the named service makes of a connection string. */
  Object lookup(String service, String connectionString) throws DateException {
    if (!"MySql Remoting JDBC".equals(service)) {
      throw new DateException(null, "The service '{0}' is not registered.", service);
    }
    return new RemotingDataSource(ConnectionStringParser.parse(connectionString), new ParameterMap());
  }
}
