package MelroTra;

/** Why the provider runs a sys_* script: to connect or disconnect, for metadata, or for a table's data. */
public enum CallType {
  CALL_CONNECT, CALL_DISCONNECT, CALL_TABLE_META, CALL_TABLE_DATA
}
