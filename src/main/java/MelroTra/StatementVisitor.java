/*
 * Callback that takes a parsed statement; visit may throw any exception.
 */
package MelroTra;

public interface StatementVisitor {
  void visit(ProcedureDefinition2 statement) throws Exception;
}
