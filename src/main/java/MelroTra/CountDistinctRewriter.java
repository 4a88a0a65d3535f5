package MelroTra;

import java.util.List;

class CountDistinctRewriter extends QueryRewriter {
  public CountDistinctRewriter(QueryRewriter nextRewriter,List<Exception> errorLog)
  {
  	super(nextRewriter,errorLog);
  }

	@Override
	public void rewrite(QueryStatement item, QueryContext context, QueryScope scope)throws Exception {
		if(!(item instanceof SelectStatement))
	      return;

	    if(item instanceof UnionQuery)
	    {
	      // If we have a union then we rewrite each subquery.
	      rewrite(((UnionQuery) item).getLeft(),context,scope);
	      rewrite(((UnionQuery) item).getRight(),context,scope);
	      return;
	    }

        SelectQuery query = (SelectQuery) item;

        QueryCollector collector = new QueryCollector(this,errors,context,scope);
        collector.collect(query);

        if (QueryInspector.hasNoSource(query) || StringUtils.isEqual("NO_TABLE_QUERY_TABLE",query.getTableName())){

          //strip the stuff
          query.setFrom((MetadataOptions) null);
          query.setJoins(new NodeList<MetadataOptions>());
          query.setWhere((Condition) null);
          query.setGroupBy(new NodeList<Expression>(), false);
          query.setOrderBy(new NodeList<OrderByItem>());

          return;
        }


        NodeList selectItems = query.getSelectItems();

        for (int i = 0; i < selectItems.size(); i++) {
          SelectItem item1 = (SelectItem) selectItems.get(i);

          if(item1 instanceof FunctionCall) {
              FunctionCall function = (FunctionCall)item1;
              boolean countSum = false;
              String fnName = function.getName();
              if ( StringUtils.isEqual("SUM",StringUtils.toUpperCase(fnName)) ) {
                  countSum = true;
              }
              NodeList params = function.getArguments();
              if (StringUtils.isEqual("COUNT",StringUtils.toUpperCase(fnName))
                      || StringUtils.isEqual("COUNT_BIG",StringUtils.toUpperCase(fnName))) {

                  Expression arg1 = (Expression)params.get(0);
                  if ((arg1 instanceof FunctionCall) && StringUtils.isEqual("DISTINCT", ((FunctionCall)arg1).getName())) {
                      FunctionCall distFunction = (FunctionCall)arg1;
                      Object valExpression = distFunction.getArguments().get(0);
                      if (valExpression instanceof LiteralExpression) {
                          // build "1" literal value
                          LiteralValue m1 = new LiteralValue(ValueType.NUMBER, "1");
                          // replace the count(distinct <literal>) function call with the literal 1
                          selectItems.set(i, new AliasedExpression (function.getAlias(), new LiteralExpression(m1)));
                          continue;
                      }
                  }
                  countSum = true;
              }
              if ((countSum == false) && ParamNameUtil.isAggregateFunction (fnName)) {
                  if (params.size() > 0 && params.get(0) instanceof LiteralExpression){
                      selectItems.set(i, new AliasedExpression (function.getAlias(), (LiteralExpression)params.get(0)));
                      continue;
                  }
              }
            }
        }
        
	}
}
