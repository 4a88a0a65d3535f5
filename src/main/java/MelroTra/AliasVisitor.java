package MelroTra;

import java.util.List;

/** A rewrite of a whole query under one policy; it visits the statements it accepts. */
abstract class AliasVisitor {
  protected final AliasPolicy policy;
  protected final QueryContext queryContext;
  protected final List<Exception> exceptions;

  protected AliasVisitor(AliasPolicy policy, QueryContext queryContext, List<Exception> exceptions) {
    this.policy = policy;
    this.queryContext = queryContext;
    this.exceptions = exceptions;
  }

  public abstract void visit(ProcedureDefinition2 statement, QueryScope scope) throws Exception;

  protected abstract boolean accepts(ProcedureDefinition2 statement);

  /** The policy applies to queries. */
  protected boolean matchesPolicy(ProcedureDefinition2 statement) {
    return statement instanceof CompoundStatement;
  }
}
