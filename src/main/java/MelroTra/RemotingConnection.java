package MelroTra;

import java.util.Collection;
import javax.net.ssl.SSLContext;

/** What a protocol asks of the server it serves for: users, databases and grants, variables, TLS and the log. */
interface RemotingConnection {
  String getDriverName();

  /** The user's password; null when the user is unknown or not enabled. */
  String getPassword(String user);

  Collection<String> getDatabases();

  /** The connection string of the database; null when it is not offered. */
  String getConnectionString(String database);

  boolean isGranted(String database, String user);

  Object getProperty(String name);

  SSLContext getSslContext();

  int getSessionTimeout();

  int getClientTimeout();

  void logInfo(String message);

  void logError(String message);
}
