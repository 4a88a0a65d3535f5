/*
 * For nodes its policy accepts, rewrites aliases within one clause: visit picks GROUPBY, ORDERBY
 * or HAVING from the policy, and a new ClauseReplacer performs the rewrite against the inherited
 * query context and the given scope.
 */
package MelroTra;

import java.util.List;

public final class AliasReplacingVisitor extends AliasVisitor  {

  public AliasReplacingVisitor( QueryContext ctx, List< Exception > exceptions, AliasPolicy aliasPolicy )  {

    super( aliasPolicy, ctx, exceptions );

  } // AliasReplacingVisitor


  @Override
  public void visit( ProcedureDefinition2 node, QueryScope scope )  {

    ClauseType scopeClauseType;

    // Any policy other than the group-by and order-by ones falls through to HAVING.
    if( policy == AliasPolicy.ReplaceAliasInGroupBy )
      scopeClauseType = ClauseType.GROUPBY;
    else if( policy == AliasPolicy.ReplaceAliasInOrderBy )
      scopeClauseType = ClauseType.ORDERBY;
    else /* InHaving */ {

      scopeClauseType = ClauseType.HAVING;

    } // else InHaving
    // A fresh replacer is built on each visit and is given the visitor's exception list.
    ClauseReplacer  replacer = new ClauseReplacer( null, exceptions, scopeClauseType );
    replacer.replace( node, queryContext, scope );

  } // replaceAlias


  @Override
  protected boolean accepts( ProcedureDefinition2 node )  {

    return matchesPolicy( node );

  } // canReplace

} // AliasReplacingVisitor
