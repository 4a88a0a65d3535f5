/*
 * Walks one query's tree and hands each nested query it finds to the rewriter, with a child of
 * this visitor's scope. The nested queries are derived tables in FROM, queries held by
 * comparisons, and scalar subqueries. A union is walked side by side. Each nested query is handed
 * over but not walked here. DateException errors are collected into the shared list, and the walk
 * goes on.
 */
package MelroTra;

import java.util.List;

/** Applies a rewriter to the queries nested in a query: derived tables and subqueries, each in its own scope. */
final class ScopeVisitor {
  private final QueryRewriter rewriter;
  private final List<Exception> errors;
  private final QueryContext context;
  private final QueryScope scope;

  ScopeVisitor(QueryRewriter rewriter, List<Exception> errors, QueryContext context, QueryScope scope) {
    this.rewriter = rewriter;
    this.errors = errors;
    this.context = context;
    this.scope = scope;
  }

  public void visit(ProcedureDefinition2 statement) throws Exception {
    if (statement instanceof UnionQuery) {
      visit(((UnionQuery) statement).getLeft());
      visit(((UnionQuery) statement).getRight());
      return;
    }
    // Statements that are neither unions nor selects have nothing to walk.
    if (!(statement instanceof SelectStatement)) {
      return;
    }
    SelectStatement select = (SelectStatement) statement;
    // Follows the join chain: each item's join names the next table, and a missing join ends it.
    for (MetadataOptions item = select.getFrom(); item != null;
        item = item.getJoin() == null ? null : item.getJoin().getTable()) {
      if (item.getSelect() != null) {
        nested(item.getSelect());
      }
      if (item.getJoin() != null) {
        expression(item.getJoin().getCondition());
      }
    }
    for (Expression column : select.getColumns()) {
      expression(column);
    }
    expression(select.getWhere());
    expression(select.getHaving());
  }

  private void expression(Expression expression) throws Exception {
    if (expression == null) {
      return;
    }
    if (expression instanceof Comparison && ((Comparison) expression).getQuery() != null) {
      nested(((Comparison) expression).getQuery());
    }
    if (expression instanceof ScalarSubquery) {
      nested(((ScalarSubquery) expression).getQuery());
    }
    // Children are still walked after a nested query is found.
    for (Expression child : expression.getChildren()) {
      expression(child);
    }
  }

  private void nested(CompoundStatement query) throws Exception {
    try {
      rewriter.rewrite(query, context, QueryScope.createChild(scope, query));
    } catch (DateException e) {
      errors.add(e);
    }
  }
}
