package MelroTra;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;

/** Writes the procedure calls of a connection to its Logfile, at the connection's Verbosity. */
final class ActionLog {
  private final String file;
  private final int verbosity;

  ActionLog(RemotingDataSource connection) {
    this.file = connection.getProperty("logfile");
    this.verbosity = StringUtils.toInt(connection.getProperty("verbosity"), 1);
  }

  void log(int level, String procedure, String text) {
    if (StringUtils.isNullOrEmpty(file) || level > verbosity) {
      return;
    }
    String line = Instant.now() + " [procedure] " + procedure + ": " + text + System.lineSeparator();
    try {
      Files.write(Paths.get(file), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    } catch (IOException e) {
      // the log never fails the call
    }
  }
}
