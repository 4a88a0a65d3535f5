package MelroTra;

import java.util.List;

public final class AliasReplacingVisitor extends AliasVisitor  {

  public AliasReplacingVisitor( QueryContext ctx, List< Exception > exceptions, AliasPolicy aliasPolicy )  {

    super( aliasPolicy, ctx, exceptions );

  } // AliasReplacingVisitor


  @Override
  public void replaceAlias( ProcedureDefinition2 node, QueryScope scope )  {

    ClauseType scopeClauseType;

    if( aliasPolicy == AliasPolicy.ReplaceAliasInGroupBy )
      scopeClauseType = ClauseType.GROUPBY;
    else if( aliasPolicy == AliasPolicy.ReplaceAliasInOrderBy )
      scopeClauseType = ClauseType.ORDERBY;
    else /* InHaving */ {

      scopeClauseType = ClauseType.HAVING;

    } // else InHaving
    ClauseReplacer  replacer = new ClauseReplacer( null, exceptions, scopeClauseType );
    replacer.replace( node, queryContext, scope );

  } // replaceAlias


  @Override
  protected boolean canReplace( ProcedureDefinition2 node )  {

    return isReplaceable( node );

  } // canReplace

} // AliasReplacingVisitor
