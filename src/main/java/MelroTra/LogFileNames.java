package MelroTra;

import java.io.File;

/** The daemon's log file path. */
final class LogFileNames {
  private LogFileNames() {
  }

  /** The absolute path of the log file; null when none is set (the log goes to the console). */
  static String resolve(String logfile, int logformat) {
    return StringUtils.isNullOrEmpty(logfile) ? null : new File(logfile).getAbsolutePath();
  }
}
