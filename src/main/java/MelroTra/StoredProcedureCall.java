package MelroTra;

/** The call of a stored procedure: the procedure's name and the statement (EXEC or CALL) that calls it. */
public interface StoredProcedureCall {
  String getName();

  CallStatement getStatement();
}
