/*
 * Rewrites a parsed query in place: each select, including both sides of any union, first goes
 * through a ScopeVisitor and then gets a FROM of the dummy table if it has none. run collects any
 * exception into the shared error list instead of throwing.
 */
package MelroTra;

import java.util.List;

/** Gives a select without FROM the dummy table NO_TABLE_QUERY_TABLE, whose one row has no columns. */
final class StatementRunner extends QueryRewriter {
  static final String DUMMY_TABLE = "NO_TABLE_QUERY_TABLE";

  StatementRunner(QueryRewriter parent, List<Exception> errors) {
    super(parent, errors);
  }

  public void run(ProcedureDefinition2 statement, QueryContext context, QueryScope scope) {
    try {
      rewrite(statement, context, scope);
    } catch (Exception e) {
      errors.add(e);
    }
  }

  @Override
  public void rewrite(ProcedureDefinition2 statement, QueryContext context, QueryScope scope) throws Exception {
    if (statement instanceof UnionQuery) {
      rewrite(((UnionQuery) statement).getLeft(), context, scope);
      rewrite(((UnionQuery) statement).getRight(), context, scope);
      return;
    }
    new ScopeVisitor(this, errors, context, scope).visit(statement);
    // Anything that is neither a union nor a select fails this cast, and run records that
    // ClassCastException like any other error.
    SelectStatement select = (SelectStatement) statement;
    if (select.getFrom() == null) {
      select.setFrom(MetadataOptions.create(null, null, DUMMY_TABLE).build());
    }
  }
}
