/*
 * Rewrites select statements inside a chain of query rewriters, so that aggregate calls over a
 * bare parameter value become that value itself. A union is handled by recursing into both of its
 * sides. A query with no source table loses its FROM, joins, GROUP BY and ORDER BY. In any other
 * grouped query the select columns are scanned one by one and replaced in place.
 */
package MelroTra;

import java.util.List;

class CountDistinctRewriter extends QueryRewriter {
  public CountDistinctRewriter(QueryRewriter nextRewriter,List<Exception> errorLog)
  {
  	super(nextRewriter,errorLog);
  }

	@Override
	public void rewrite(ProcedureDefinition2 item, QueryContext context, QueryScope scope)throws Exception {
		if(!(item instanceof CompoundStatement))
	      return;

	    if(item instanceof UnionQuery)
	    {
	      // If we have a union then we rewrite each subquery.
	      rewrite(((UnionQuery) item).getLeft(),context,scope);
	      rewrite(((UnionQuery) item).getRight(),context,scope);
	      return;
	    }

        SelectStatement query = (SelectStatement) item;

        // The scope visitor runs over the whole query before any rewriting and reports into the
        // same error list as this rewriter.
        ScopeVisitor collector = new ScopeVisitor(this,errors,context,scope);
        collector.visit(query);

        if (QueryInspector.hasNoSource(query) || StringUtils.isEqual("NO_TABLE_QUERY_TABLE",query.getTableName())){

          //strip the stuff
          query.setFrom((MetadataOptions) null);
          query.setJoins(new ArgList<MetadataOptions>());
          query.setGroupBy(new ArgList<Expression>(), false);
          query.setOrderBy(new ArgList<OrderByItem>());

          return;
        }


        if (query.getGroupBy().size() == 0) return; // without GROUP BY, aggregates of constants still make one row
        ArgList selectItems = query.getColumns();

        for (int i = 0; i < selectItems.size(); i++) {
          Expression item1 = (Expression) selectItems.get(i);

          if(item1 instanceof FunctionCall) {
              FunctionCall function = (FunctionCall)item1;
              // countSum marks calls that must skip the bare-parameter replacement further down:
              // SUM always does, and COUNT or COUNT_BIG do unless their DISTINCT argument is a
              // parameter value.
              boolean countSum = false;
              String fnName = function.getFunctionName();
              if ( StringUtils.isEqual("SUM",StringUtils.toUpperCase(fnName)) ) {
                  countSum = true;
              }
              ArgList params = function.getArguments();
              if (StringUtils.isEqual("COUNT",StringUtils.toUpperCase(fnName))
                      || StringUtils.isEqual("COUNT_BIG",StringUtils.toUpperCase(fnName))) {

                  Expression arg1 = (Expression)params.get(0);
                  // DISTINCT appears as a nested function call named DISTINCT, whose first
                  // argument is the counted value.
                  if ((arg1 instanceof FunctionCall) && StringUtils.isEqual("DISTINCT", ((FunctionCall)arg1).getFunctionName())) {
                      FunctionCall distFunction = (FunctionCall)arg1;
                      Object valExpression = distFunction.getArguments().get(0);
                      if (valExpression instanceof ParameterValue) {
                          // build "1" literal value
                          LiteralValue m1 = new LiteralValue(ValueType.NUMBER, "1");
                          // replace the count(distinct <literal>) function call with the literal 1
                          selectItems.set(i, new AliasedExpression (function.getAlias(), new ParameterValue(m1)));
                          continue;
                      }
                  }
                  // Any COUNT not turned into the literal 1 is kept as written.
                  countSum = true;
              }
              // A call that ParamNameUtil reports as an aggregate and whose first argument is a
              // parameter is replaced by that parameter under the call's alias; e.g. f(p) AS m
              // becomes p AS m.
              if ((countSum == false) && ParamNameUtil.isAggregateFunction (fnName)) {
                  if (params.size() > 0 && params.get(0) instanceof ParameterValue){
                      selectItems.set(i, new AliasedExpression (function.getAlias(), (ParameterValue)params.get(0)));
                      continue;
                  }
              }
            }
        }
        
	}
}
