package MelroTra;

/** Where a table's schema comes from: a script file of its own, or none yet. */
public enum ScriptInfoState {
  FROM_SCRIPTINFO, NONE
}
