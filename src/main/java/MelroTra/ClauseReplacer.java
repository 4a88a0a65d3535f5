/*
 * Rewrites one clause of a select, chosen at construction, so that a bare column name matching a
 * select-list alias becomes a copy of that item's expression. replace records exceptions in the
 * shared errors list instead of throwing. rewrite walks unions; for each select it first runs a
 * ScopeVisitor and then rebuilds the clause. In GROUP BY and HAVING a name that is also a FROM
 * source's column is left alone, while ORDER BY always takes the alias.
 */
package MelroTra;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Replaces the select-list aliases that GROUP BY, HAVING or ORDER BY name with the expressions they stand for. */
final class ClauseReplacer extends QueryRewriter {
  private final ClauseType clause;

  ClauseReplacer(QueryRewriter parent, List<Exception> errors, ClauseType clause) {
    super(parent, errors);
    this.clause = clause;
  }

  public void replace(ProcedureDefinition2 statement, QueryContext context, QueryScope scope) {
    try {
      rewrite(statement, context, scope);
    } catch (Exception e) {
      errors.add(e);
    }
  }

  @Override
  public void rewrite(ProcedureDefinition2 statement, QueryContext context, QueryScope scope) throws Exception {
    // Each side of a union is handled on its own, with its own select list and sources.
    if (statement instanceof UnionQuery) {
      rewrite(((UnionQuery) statement).getLeft(), context, scope);
      rewrite(((UnionQuery) statement).getRight(), context, scope);
      return;
    }
    if (!(statement instanceof SelectStatement)) {
      return;
    }
    new ScopeVisitor(this, errors, context, scope).visit(statement);
    SelectStatement select = (SelectStatement) statement;
    // ORDER BY gets an empty set, so no source column can hide an alias. Example: SELECT a+b AS
    // total FROM t GROUP BY total becomes GROUP BY a+b, unless t has a column TOTAL.
    Set<String> sourceColumns = clause == ClauseType.ORDERBY ? new HashSet<>() : sourceColumns(select, context);
    if (clause == ClauseType.GROUPBY) {
      ArgList<Expression> groups = new ArgList<>();
      for (Expression expression : select.getGroupBy()) {
        groups.add(replaceTop(expression, select, sourceColumns));
      }
      // The rollup flag is passed back unchanged.
      select.setGroupBy(groups, select.isWithRollup());
    } else if (clause == ClauseType.HAVING) {
      select.setHaving(replaceDeep(select.getHaving(), select, sourceColumns));
    } else if (clause == ClauseType.ORDERBY) {
      ArgList<OrderByItem> order = new ArgList<>();
      for (OrderByItem item : select.getOrderBy()) {
        Expression replaced = replaceTop(item.getExpression(), select, sourceColumns);
        // An item with no replacement is kept as the same object; a replaced one keeps its sort
        // order, nulls order and collation.
        order.add(replaced == item.getExpression() ? item
            : new OrderByItem(replaced, item.getSortOrder(), item.getNullsOrder(), item.getCollation()));
      }
      select.setOrderBy(order);
    }
  }

  /** The names of the columns that the FROM items of a select give, in upper case. */
  private static Set<String> sourceColumns(SelectStatement select, QueryContext context) throws Exception {
    Set<String> names = new HashSet<>();
    // Walks the FROM item, then each joined table in turn, until an item has no join.
    for (MetadataOptions item = select.getFrom(); item != null;
        item = item.getJoin() == null ? null : item.getJoin().getTable()) {
      names.addAll(columnsOf(item, context));
    }
    return names;
  }

  static Set<String> columnsOf(MetadataOptions item, QueryContext context) throws Exception {
    Set<String> names = new HashSet<>();
    CompoundStatement query = item.getSelect();
    // For a union subquery the leftmost select names the columns.
    while (query instanceof UnionQuery) {
      query = ((UnionQuery) query).getLeft();
    }
    if (query instanceof SelectStatement) {
      for (Expression column : ((SelectStatement) query).getColumns()) {
        if (column instanceof AllColumns) {
          // A * in the subquery stands for the columns of that subquery's own sources.
          names.addAll(sourceColumns((SelectStatement) query, context));
        } else {
          names.add(column.getLabel().toUpperCase(Locale.ROOT));
        }
      }
    } else if (item.isTableReference()) {
      ColumnInfo2[] columns = context.getColumns(item.getCatalog(), item.getSchema(), item.getTable());
      // A table the context returns null for adds no names; an item that is neither a subquery nor
      // a table reference also gives an empty set.
      for (ColumnInfo2 column : columns == null ? new ColumnInfo2[0] : columns) {
        names.add(column.getName().toUpperCase(Locale.ROOT));
      }
    }
    return names;
  }

  private static Expression aliased(Expression expression, SelectStatement select, Set<String> sourceColumns) {
    // Only unqualified column references can name an alias, so t.total is never replaced.
    if (!(expression instanceof ColumnRef) || ((ColumnRef) expression).getTable() != null) {
      return null;
    }
    String name = ((ColumnRef) expression).getColumnName();
    if (sourceColumns.contains(name.toUpperCase(Locale.ROOT))) {
      return null;
    }
    for (Expression item : select.getColumns()) {
      // An item like x AS x is skipped, since replacing x with itself would change nothing;
      // otherwise the first matching alias wins.
      if (name.equalsIgnoreCase(item.getAlias()) && !(item instanceof ColumnRef
          && name.equalsIgnoreCase(((ColumnRef) item).getColumnName()))) {
        Expression target = item.clone();
        // The copy drops the alias so the clause does not carry the select-list name.
        target.setAlias(null);
        return target;
      }
    }
    return null;
  }

  private static Expression replaceTop(Expression expression, SelectStatement select, Set<String> sourceColumns) {
    Expression target = aliased(expression, select, sourceColumns);
    return target == null ? expression : target;
  }

  /**
   * HAVING is searched through logical conditions, comparisons and function-call arguments, so
   * HAVING total > 5 becomes a+b > 5. Any other kind of expression is returned as it is, with any
   * alias inside it kept.
   */
  private static Expression replaceDeep(Expression expression, SelectStatement select, Set<String> sourceColumns) {
    if (expression == null) {
      return null;
    }
    Expression target = aliased(expression, select, sourceColumns);
    if (target != null) {
      return target;
    }
    if (expression instanceof LogicalCondition) {
      LogicalCondition logical = (LogicalCondition) expression;
      return new LogicalCondition(replaceDeep(logical.getLeft(), select, sourceColumns), logical.getOperator(),
          replaceDeep(logical.getRight(), select, sourceColumns));
    }
    if (expression instanceof Comparison) {
      Comparison comparison = (Comparison) expression;
      return comparison.withOperands(replaceDeep(comparison.getLeft(), select, sourceColumns),
          replaceDeep(comparison.getRight(), select, sourceColumns));
    }
    if (expression instanceof FunctionCall) {
      FunctionCall call = ((FunctionCall) expression).clone();
      for (int i = 0; i < call.getArguments().size(); i++) {
        call.getArguments().set(i, replaceDeep(call.getArguments().get(i), select, sourceColumns));
      }
      return call;
    }
    return expression;
  }
}
