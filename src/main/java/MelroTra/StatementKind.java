/*
 * Lists the seven kinds a statement can be classed as.
 */
package MelroTra;

public enum StatementKind {
  SELECT, INSERT, UPDATE, DELETE, EXECUTE, EXPLAIN, TRANSACTION
}
