/*
 * Opens connections by checking the driver and connection string, looking up a remoting data
 * source by connection string in the service registry, and wrapping it in a MetadataConnection.
 */
package MelroTra;

public class MySqlConnectionFactory implements ConnectionFactory {


  @Override
  public DbConnection connect( String connectionName,
                                      String driver,
                                      String connectionString,
                                      String options ) throws Exception {

    // A null or empty driver or connection string fails before any lookup, with the error wrapped
    // by ExceptionFactory.
    if ( StringUtils.isNullOrEmpty( driver ) )
      throw ExceptionFactory.wrap( new ConnectionException( "The driver can't be empty." ) );

    if ( StringUtils.isNullOrEmpty( connectionString ) )
      throw ExceptionFactory.wrap( new ConnectionException( "The connection string can't be empty." ) );

    try {

      // Establish the connection

      RemotingDataSource src = ( RemotingDataSource ) ServiceRegistry.getInstance().lookup( "MySql Remoting JDBC", connectionString );
      DbConnection connection = new MetadataConnection( src, null, null );
      return connection;

    }

    catch ( Exception ex ) {
      // Any failure in the lookup, the cast or the connection constructor is rewrapped with the
      // CORE error code.
      throw ErrorFactory.wrap( ex, ErrorCode.CORE );
    }

  }


} // MySqlConnectionFactory
