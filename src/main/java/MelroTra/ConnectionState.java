package MelroTra;

/** The state of a client connection that handlers report in the log. */
interface ConnectionState {
  int getConnectionId();
}
