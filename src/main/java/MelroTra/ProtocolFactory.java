package MelroTra;

/** Makes the wire protocol that a remoting server speaks. */
abstract class ProtocolFactory {
  public abstract RemotingProtocol createProtocol(String name, String protocol, RemotingConnection connection) throws DateException;
}
