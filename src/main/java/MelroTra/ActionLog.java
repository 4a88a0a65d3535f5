package MelroTra;

/** Writes the procedure calls of a connection to its Logfile, at the connection's Verbosity. */
final class ActionLog {
  private final RemotingDataSource connection;

  ActionLog(RemotingDataSource connection) {
    this.connection = connection;
  }

  void log(int level, String procedure, String text) {
    HttpLog.write(connection, level, procedure + ": " + text, "procedure");
  }
}
