/*
 * Prepares a query for evaluation by running a fixed sequence of passes over it, all sharing one
 * scope and one error list. rewriteQuery first names computed select items, then runs a table
 * visitor, six rewriters and five conditional visitors in that order. It throws the first
 * collected error only after every pass has run.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** A rewrite of a query and, through ScopeVisitor, of the queries nested in it. */
abstract class QueryRewriter {
  protected final QueryRewriter parent;
  /**
   * Shared by the passes of one rewrite, so errors are gathered rather than stopping at the first
   * pass that meets one.
   */
  protected final List<Exception> errors;

  protected QueryRewriter(QueryRewriter parent, List<Exception> errors) {
    this.parent = parent;
    this.errors = errors;
  }

  public abstract void rewrite(ProcedureDefinition2 statement, QueryContext context, QueryScope scope) throws Exception;

  /** Every query runs through the policies' visitors, in this order, before it is evaluated. */
  static void rewriteQuery(CompoundStatement query, QueryContext context) throws Exception {
    List<Exception> errors = new ArrayList<>();
    QueryScope scope = QueryScope.create(query);
    // Naming comes first so that the later rewriters and alias visitors can refer to computed
    // items by alias.
    nameItems(query, context, scope);
    new DummyTableExecutor(errors).visit(query, scope);
    QueryRewriter[] rewriters = { new AliasRewriter(null, errors), new CountDistinctRewriter(null, errors),
        new SelectAliasRewriter(null, errors), new NestedQueryRewriter(null, errors), new ConstantRewriter(null, errors),
        new NullPredicateRewriter(context) };
    for (QueryRewriter rewriter : rewriters) {
      rewriter.rewrite(query, context, scope);
    }
    AliasVisitor[] visitors = { new AliasReplacingVisitor(context, errors, AliasPolicy.ReplaceAliasInGroupBy),
        new AliasReplacingVisitor(context, errors, AliasPolicy.ReplaceAliasInOrderBy),
        new AliasReplacingVisitor(context, errors, AliasPolicy.ReplaceAliasInHaving),
        new TruePredicateFilter(context, errors), new ImplicitJoinVisitor(AliasPolicy.ImplicitInnerJoin, context, errors) };
    for (AliasVisitor visitor : visitors) {
      // A visitor that does not accept the query is skipped, unlike the rewriters above, which all
      // run.
      if (visitor.accepts(query)) {
        visitor.visit(query, scope);
      }
    }
    if (!errors.isEmpty()) {
      // Only the first collected error is thrown, and the later ones are dropped.
      throw errors.get(0);
    }
  }

  /** Each computed select item without an alias gets its label as alias, so the rewriters can name it. */
  private static void nameItems(ProcedureDefinition2 statement, QueryContext context, QueryScope scope) throws Exception {
    new QueryRewriter(null, new ArrayList<>()) {
      @Override
      public void rewrite(ProcedureDefinition2 query, QueryContext queryContext, QueryScope queryScope) throws Exception {
        if (query instanceof UnionQuery) {
          // Both sides of a union are descended, so every select inside it is named.
          rewrite(((UnionQuery) query).getLeft(), queryContext, queryScope);
          rewrite(((UnionQuery) query).getRight(), queryContext, queryScope);
        } else if (query instanceof SelectStatement) {
          new ScopeVisitor(this, errors, queryContext, queryScope).visit(query);
          for (Expression item : ((SelectStatement) query).getColumns()) {
            // Items that already have an alias, or are not computed, are left as they are.
            if (item.getAlias() == null && item.isComputed()) {
              item.setAlias(item.getLabel());
            }
          }
        }
      }
    }.rewrite(statement, context, scope);
  }
}
