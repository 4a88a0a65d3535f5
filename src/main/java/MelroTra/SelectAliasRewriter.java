/*
 * Rewrites DISTINCT select statements as one link in a chain of query rewriters. rewrite recurses
 * into both sides of a union and visits each statement with a ScopeVisitor. A DISTINCT query with
 * computed select items is nested as the FROM source of an outer query that groups by the item
 * aliases. Other DISTINCT queries without aggregates or an existing GROUP BY get a GROUP BY over
 * their select items. AliasMatcher maps ORDER BY expressions to select-item aliases by comparing
 * SQL text, and prepare must run before satisfies or combine.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

final class SelectAliasRewriter extends QueryRewriter {


  public SelectAliasRewriter(QueryRewriter nextRewriter,List<Exception> errorLog)
  {
    super(nextRewriter,errorLog);
  }
  @Override
  public void rewrite(ProcedureDefinition2 item,QueryContext context,QueryScope scope) throws Exception
  {
    // DISTINCT queries are rewritten either as a select of the aliases over the
    // original query, or as a GROUP BY over the select items.

    if(item instanceof UnionQuery)
    {
      // If we have a union then we rewrite each subquery.
      rewrite(((UnionQuery) item).getLeft(),context,scope);
      rewrite(((UnionQuery) item).getRight(),context,scope);
      return;
    }

    // The visitor runs before the FROM check, so statements without a FROM are still visited; any
    // item that is not a union is then treated as a SelectStatement.
    ScopeVisitor collector = new ScopeVisitor(this,errors,context,scope);
    collector.visit(item);

    SelectStatement query = (SelectStatement) item;
    // nothing to rewrite without a FROM source.
    if(query.getFrom() == null)
      return;

    if(query.isDistinct() && QueryInspector.hasComputedItems(query.getColumns()))
    {
      ArgList criteria = query.getOrderBy();

      if(criteria != null && criteria.size() > 0)
      {
        // need to make a copy of the items in the criteria first
        ArgList newCriteria = (ArgList) criteria.clone();

        AliasMatcher matcher = new AliasMatcher();
        matcher.prepare(query.getColumns());

        // One criterion that matches no select item abandons the whole rewrite: the edited clone
        // is dropped, and the query keeps its original ORDER BY and DISTINCT.
        boolean allCriteriaSatisfied = true;
        for(int i=0;i < newCriteria.size();i++)
        {
          OrderByItem condition = (OrderByItem) newCriteria.get(i);
          Expression left= condition.getExpression();

          if(!matcher.satisfies(left,null))
          {
            allCriteriaSatisfied = false;
            break;
          }
          Expression newLeft = matcher.combine(left,null);
          // combine returns the same instance when no select item's SQL text matches, for example
          // a ColumnRef that already names an alias, so that criterion stays as it is.
          if(newLeft == left)
            continue;

          // For example, ORDER BY UPPER(name) over the select item UPPER(name) AS u becomes ORDER
          // BY u, keeping the sort order, nulls order and collation.
          newCriteria.set(i,new OrderByItem(newLeft,condition.getSortOrder(),condition.getNullsOrder(),condition.getCollation()));

        }

        if(allCriteriaSatisfied)
          query.setOrderBy(newCriteria);
        else
          return;
      }

      // replace the select item list with the aliases.
      ArgList newSelectItems = new ArgList<Expression>();
      ArgList originalSelectItems = new ArgList<Expression>();

      for(Expression selectItem : query.getColumns())
      {
        // The original expressions are kept for the inner query, while the outer list refers to
        // them only by label.
        originalSelectItems.add(selectItem);
        // the outer query selects each item by its alias
        newSelectItems.add(new ColumnRef(selectItem.getLabel()));
      }

      // output metadata based on new select item
      ArgList outputMetadataSelectItems = new ArgList<Expression>();
      for(Expression selectItem : (ArgList<Expression>) newSelectItems)
        outputMetadataSelectItems.add(selectItem);

      // The inner query keeps the original columns, GROUP BY, rollup flag, FROM, WHERE and hints,
      // with an empty ORDER BY because ordering stays on the outer query.
      SelectStatement outputMetadataQuery = new SelectStatement(originalSelectItems,null,null,new ArgList<OrderByItem>(),query.getGroupBy(),query.isWithRollup(),query.getFrom(),null,query.getWhere(),null,null,false,query.getHints());
      MetadataOptions outputMetadata = MetadataOptions.of(outputMetadataQuery).withAlias(query.getFrom().getAlias()).build();

      query.setColumns(newSelectItems);
      // Grouping the outer query by every alias does the work of DISTINCT; this list holds the
      // same ColumnRef objects as the select list.
      query.setGroupBy(outputMetadataSelectItems,query.isWithRollup());
      query.setFrom(outputMetadata);

      // the original query is now the FROM source, so clear the rest
      query.setDistinct(false);
      query.setHaving((Expression) null);
      // The filter now applies inside the nested query and must not be applied again to its
      // output.
      query.setWhere((Expression) null);
    }
    // express DISTINCT as a GROUP BY over the select items.
    else if (query.isDistinct() && 0 == query.getGroupBy().size() && !QueryInspector.hasAggregates(query.getColumns()))
    {
      // This is the query's own, still empty, list: it is filled here and then set back.
      ArgList groupItems = query.getGroupBy();

      for(Expression selectItem : query.getColumns())
      {
        // For SELECT DISTINCT a, b+1 AS c this gives GROUP BY a, c.
        if(selectItem.isComputed())
          groupItems.add(new ColumnRef(selectItem.getAlias()));
        else
          groupItems.add(selectItem);
      }

      // the group by now does the work of DISTINCT
      query.setDistinct(false);
      query.setGroupBy(groupItems,query.isWithRollup());

    }

  }

  /**
   * Matches expressions against one select list, either by alias or by the SQL text of
   * function-call items.
   */
  class AliasMatcher implements ValueOperator
  {
    private ArgList<Expression> columns;
    private ArrayList<String> aliasNames;
    private ExpressionBase translator;

    public AliasMatcher()
    {
      // If no translator is available, satisfies rejects everything, which makes rewrite leave any
      // ORDER BY query unchanged.
      try
      {
        translator = ExpressionBase.getInstance();
      }
      catch(Exception e)
      {
        // do nothing
      }
    }
    public void prepare(ArgList<Expression> columns)
    {
      this.columns = columns;
      // One entry per column, null where the column is not a function call or translation fails,
      // so indexes stay aligned with columns.
      this.aliasNames = new ArrayList<String>();
      for(Expression col : columns)
      {
        boolean added = false;
        try
        {
          if(translator != null && col instanceof FunctionCall)
          {
            String aliasAsString = translator.toSql(col);
            aliasNames.add(aliasAsString);
            added = true;
          }
        }
        catch(Exception e)
        {
          // do nothing
        }

        if(!added)
          aliasNames.add(null);
      }

    }
    @Override
    public boolean satisfies(Expression left,Expression right)
    {
      if(translator == null)
        return false;
      if(!(left instanceof Expression))
        return false;

      String candidateName;
      // a column reference may name a select item directly
      if(left instanceof ColumnRef)
      {
        ColumnRef leftStar = (ColumnRef) left;
        for(int i=0; i < this.columns.size();i++)
        {
          Expression rightCol = this.columns.get(i);
          if(StringUtils.isEqual(leftStar.getAlias(), rightCol.getAlias()))
            return true;
        }
      }


      try
      {
        candidateName = translator.toSql(left);
      }
      catch(Exception e)
      {
        return false;
      }

      for(int i=0; i < this.columns.size();i++)
      {
        String actualName = aliasNames.get(i);
        // Columns without a translated name can only be matched by alias.
        if(StringUtils.isEmpty(actualName))
          continue;

        if(candidateName.equals(actualName))
          return true;
      }
      return false;
    }
    @Override
    public Expression combine(Expression left,Expression right)
    {
      if(translator == null)
        return left;
      if(!(left instanceof Expression))
        return left;


      String candidateName;
      try
      {
        // Only SQL-text matches are replaced; ColumnRefs that satisfies accepted by alias alone
        // come back unchanged.
        candidateName = translator.toSql(left);
      }
      catch(Exception e)
      {
        return left;
      }

      for(int i=0; i < this.columns.size();i++)
      {
        Expression rightCol = this.columns.get(i);
        String actualName = aliasNames.get(i);
        if(StringUtils.isEmpty(actualName))
          continue;

        if(candidateName.equals(actualName))
          return new ColumnRef(rightCol.getAlias()) ;
      }
      return left;
    }
  }

}
