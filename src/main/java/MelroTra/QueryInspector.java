package MelroTra;

import java.util.List;

/** Questions the rewriters ask about a select. */
final class QueryInspector {
  private QueryInspector() {
  }

  static boolean hasNoSource(SelectStatement select) {
    return select.getFrom() == null;
  }

  static boolean hasComputedItems(List<Expression> items) {
    for (Expression item : items) {
      if (item.isComputed()) {
        return true;
      }
    }
    return false;
  }

  static boolean hasAggregates(List<Expression> items) {
    for (Expression item : items) {
      if (item.hasAggregate()) {
        return true;
      }
    }
    return false;
  }

  /** A select of one table alone: its data source is handed the select's ORDER BY and LIMIT itself. */
  static boolean readsOneTable(SelectStatement select) {
    return select.getFrom() != null && select.getFrom().isTableReference() && select.getFrom().getJoin() == null;
  }

  /** True when ORDER BY needs no more than the columns the select gives: a query nested as it is keeps its order. */
  static boolean ordersByOutput(SelectStatement select) {
    java.util.Set<String> labels = new java.util.HashSet<>();
    boolean all = false;
    for (Expression item : select.getColumns()) {
      all |= item instanceof AllColumns && ((AllColumns) item).getTable() == null;
      if (!labels.add(item.getLabel().toLowerCase())) {
        return false;
      }
    }
    for (OrderByItem item : select.getOrderBy()) {
      if (!onlyColumns(item.getExpression(), labels, all)) {
        return false;
      }
    }
    return true;
  }

  private static boolean onlyColumns(Expression expression, java.util.Set<String> labels, boolean all) {
    if (expression.hasAggregate() || expression instanceof ScalarSubquery
        || expression instanceof Comparison && ((Comparison) expression).getQuery() != null) {
      return false;
    }
    if (expression instanceof ColumnRef) {
      ColumnRef column = (ColumnRef) expression;
      return column.getTable() == null && (all || labels.contains(column.getColumnName().toLowerCase()));
    }
    for (Expression child : expression.getChildren()) {
      if (!onlyColumns(child, labels, all)) {
        return false;
      }
    }
    return true;
  }
}
