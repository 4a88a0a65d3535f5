package MelroTra;

/** A connection's messages in the server's log: level 1 errors, 2 information. */
final class ServerLog {
  private final RemotingConnection server;

  ServerLog(RemotingConnection server) {
    this.server = server;
  }

  void log(int level, int connectionId, String message) {
    write(level, "[" + connectionId + "]", message);
  }

  void write(int level, String name, String message) {
    if (level <= 1) {
      server.logError(name + " " + message);
    } else {
      server.logInfo(name + " " + message);
    }
  }
}
