package MelroTra;

/** The category a log line is written under. */
public enum LogCategory {
  ERROR, WARNING
}
