package MelroTra;

/** Replaces the select-list aliases that GROUP BY, HAVING and ORDER BY name with the expressions they stand for. */
final class ClauseReplacer {
  private final ClauseType clause;
  private final ArgList<Expression> items;
  private final RowLayout layout;

  private ClauseReplacer(ClauseType clause, ArgList<Expression> items, RowLayout layout) {
    this.clause = clause;
    this.items = items;
    this.layout = layout;
  }

  static void replaceAliases(SelectStatement select, ArgList<Expression> items, RowLayout layout) {
    ClauseReplacer groupBy = new ClauseReplacer(ClauseType.GROUPBY, items, layout);
    ArgList<Expression> groups = new ArgList<>();
    for (Expression expression : select.getGroupBy()) {
      groups.add(groupBy.replaceTop(expression));
    }
    select.setGroupBy(groups, select.isWithRollup());
    if (select.getHaving() != null) {
      select.setHaving(new ClauseReplacer(ClauseType.HAVING, items, layout).replaceDeep(select.getHaving()));
    }
    ClauseReplacer orderBy = new ClauseReplacer(ClauseType.ORDERBY, items, layout);
    ArgList<OrderByItem> order = new ArgList<>();
    for (OrderByItem item : select.getOrderBy()) {
      Expression replaced = orderBy.replaceTop(item.getExpression());
      order.add(replaced == item.getExpression() ? item
          : new OrderByItem(replaced, item.getSortOrder(), item.getNullsOrder(), item.getCollation()));
    }
    select.setOrderBy(order);
  }

  private Expression aliased(Expression expression) {
    if (!(expression instanceof ColumnRef) || ((ColumnRef) expression).getTable() != null) {
      return null;
    }
    String name = ((ColumnRef) expression).getColumnName();
    if (clause != ClauseType.ORDERBY && layout.find(null, name) != RowLayout.NOT_FOUND) {
      return null;
    }
    for (Expression item : items) {
      if (name.equalsIgnoreCase(item.getAlias()) && !(item instanceof ColumnRef
          && name.equalsIgnoreCase(((ColumnRef) item).getColumnName()))) {
        Expression target = item.clone();
        target.setAlias(null);
        return target;
      }
    }
    return null;
  }

  private Expression replaceTop(Expression expression) {
    Expression target = aliased(expression);
    return target == null ? expression : target;
  }

  private Expression replaceDeep(Expression expression) {
    if (expression == null) {
      return null;
    }
    Expression target = aliased(expression);
    if (target != null) {
      return target;
    }
    if (expression instanceof LogicalCondition) {
      LogicalCondition logical = (LogicalCondition) expression;
      return new LogicalCondition(replaceDeep(logical.getLeft()), logical.getOperator(), replaceDeep(logical.getRight()));
    }
    if (expression instanceof Comparison) {
      Comparison comparison = (Comparison) expression;
      return comparison.withOperands(replaceDeep(comparison.getLeft()), replaceDeep(comparison.getRight()));
    }
    if (expression instanceof FunctionCall) {
      FunctionCall call = ((FunctionCall) expression).clone();
      for (int i = 0; i < call.getArguments().size(); i++) {
        call.getArguments().set(i, replaceDeep(call.getArguments().get(i)));
      }
      return call;
    }
    return expression;
  }
}
