package MelroTra;

/** The connection a system table answers for. */
interface ConnectionInfo {
  /** The settings of the connection. */
  ConnectionProperties getSettings();
}
