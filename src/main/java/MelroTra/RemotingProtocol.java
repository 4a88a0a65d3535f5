package MelroTra;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/** A wire protocol of the remoting server: serves one client socket; opens databases through the bound factories. */
abstract class RemotingProtocol {
  private final Map<String, ConnectionFactory> factories = new HashMap<String, ConnectionFactory>();

  public void bind(String name, ConnectionFactory factory) {
    factories.put(name, factory);
  }

  ConnectionFactory getFactory(String name) {
    return factories.get(name);
  }

  abstract void serve(Socket socket) throws IOException;
}
