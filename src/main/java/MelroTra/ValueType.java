package MelroTra;

/** The kind of a SQL literal as written in the statement. */
public enum ValueType {
  NUMBER, STRING, BOOLEAN, NULL, DATETIME
}
