/*
 * Holds a ProcedureDefinition2 as first and a ClauseType as second, both fixed at construction.
 */
package MelroTra;

public class StatementPair {
  public final ClauseType second;

  public final ProcedureDefinition2 first;

  public StatementPair(ProcedureDefinition2 statement, ClauseType nextClauseType) {
    first = statement;
    second = nextClauseType;
  }
}
