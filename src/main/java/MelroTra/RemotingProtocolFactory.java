/*
 * Builds a RemotingProtocol for a protocol name compared without regard to case; only MYSQL is
 * handled, and any other value, TDS included, raises a localized not-supported error.
 */
package MelroTra;

class RemotingProtocolFactory extends ProtocolFactory {
    public static String MYSQL_PROTOCOL = "MYSQL";
    public static String TDS_PROTOCOL = "TDS";

    @Override
    public RemotingProtocol createProtocol(String name, String protocol, RemotingConnection connection) throws DateException {
        if (protocol.equalsIgnoreCase(MYSQL_PROTOCOL)) {
            // The connection is set and initialize is called before bind registers a
            // MySqlConnectionFactory under the given name.
            RemotingProtocol connectionFactory = new MySqlProtocol();
            ((MySqlProtocol) connectionFactory).setConnection(connection);
            ((MySqlProtocol) connectionFactory).initialize();
            connectionFactory.bind(name, new MySqlConnectionFactory());
            return connectionFactory;
        }
        throw LocalizedErrors.create("", LocalizedErrors.format("The {0} protocol is not supported in this version of {1}." , new Object[] {protocol, protocol + " Remoting JDBC"}), new Object[0]);
    }
}
