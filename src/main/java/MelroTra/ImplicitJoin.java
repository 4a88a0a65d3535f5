package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** Turns the comma joins of each query into joins of one type; with a TableReference, the WHERE conditions that
 *  link a joined item to the items before it become that join's ON condition. */
final class ImplicitJoin {
  private final TableReference tables;
  private final QueryContext context;
  private final JoinType type;

  ImplicitJoin(TableReference tables, QueryContext context, JoinType type) {
    this.tables = tables;
    this.context = context;
    this.type = type;
  }

  public void applyTo(CompoundStatement query, List<Exception> errors, QueryScope scope) {
    try {
      new QueryRewriter(null, errors) {
        @Override
        public void rewrite(ProcedureDefinition2 statement, QueryContext queryContext, QueryScope queryScope) throws Exception {
          if (statement instanceof UnionQuery) {
            rewrite(((UnionQuery) statement).getLeft(), queryContext, queryScope);
            rewrite(((UnionQuery) statement).getRight(), queryContext, queryScope);
          } else if (statement instanceof SelectStatement) {
            new ScopeVisitor(this, errors, queryContext, queryScope).visit(statement);
            join((SelectStatement) statement);
          }
        }
      }.rewrite(query, context, scope);
    } catch (Exception e) {
      errors.add(e);
    }
  }

  private void join(SelectStatement select) {
    List<MetadataOptions> items = new ArrayList<>();
    List<TableSpec> joins = new ArrayList<>();
    for (MetadataOptions item = select.getFrom(); item != null; item = item.getJoin() == null ? null : item.getJoin().getTable()) {
      items.add(item);
      joins.add(item.getJoin());
    }
    if (!hasComma(joins)) {
      return;
    }
    List<Expression> where = new ArrayList<>();
    conjuncts(select.getWhere(), where);
    Expression[] conditions = new Expression[items.size()];
    Expression kept = null;
    for (Expression condition : where) {
      int last = tables == null ? -1 : lastItem(condition, items);
      if (last > 0 && joins.get(last - 1).getJoinType() == JoinType.COMMA && !hasOuter(joins, last - 1)) {
        conditions[last] = and(conditions[last], condition);
      } else {
        kept = and(kept, condition);
      }
    }
    MetadataOptions next = null;
    for (int i = items.size() - 1; i >= 0; i--) {
      TableSpec spec = i + 1 < items.size() ? joins.get(i) : null;
      if (spec != null) {
        spec = spec.getJoinType() != JoinType.COMMA ? new TableSpec(spec.getJoinType(), next, spec.getCondition(), spec.getUsing(), spec.getFlags())
            : new TableSpec(type, next, and(spec.getCondition(), conditions[i + 1]), spec.getUsing(), spec.getFlags());
      }
      next = MetadataOptions.builderFrom(items.get(i)).withJoin(spec).build();
    }
    select.setFrom(next);
    select.setWhere(kept);
  }

  private static boolean hasComma(List<TableSpec> joins) {
    for (int i = 0; i < joins.size(); i++) {
      if (joins.get(i) != null && joins.get(i).getJoinType() == JoinType.COMMA) {
        return true;
      }
    }
    return false;
  }

  /** A RIGHT or FULL join at or after position from keeps rows that an earlier ON condition would drop. */
  private static boolean hasOuter(List<TableSpec> joins, int from) {
    for (int i = from; i < joins.size(); i++) {
      if (joins.get(i) != null && (joins.get(i).getJoinType() == JoinType.RIGHT || joins.get(i).getJoinType() == JoinType.FULL)) {
        return true;
      }
    }
    return false;
  }

  /** The last FROM item that the condition's columns belong to; -1 when one belongs to none or it holds a subquery. */
  private int lastItem(Expression condition, List<MetadataOptions> items) {
    if (condition instanceof ScalarSubquery || condition instanceof Comparison && ((Comparison) condition).getQuery() != null) {
      return -1;
    }
    if (condition instanceof ColumnRef) {
      return tables.indexOf((ColumnRef) condition, items);
    }
    int last = 0;
    for (Expression child : condition.getChildren()) {
      int index = lastItem(child, items);
      if (index < 0) {
        return -1;
      }
      last = Math.max(last, index);
    }
    return last;
  }

  private static void conjuncts(Expression condition, List<Expression> result) {
    if (condition instanceof LogicalCondition && ((LogicalCondition) condition).getOperator() == LogicalOperator.And) {
      conjuncts(((LogicalCondition) condition).getLeft(), result);
      conjuncts(((LogicalCondition) condition).getRight(), result);
    } else if (condition != null) {
      result.add(condition);
    }
  }

  private static Expression and(Expression left, Expression right) {
    return left == null ? right : right == null ? left : new LogicalCondition(left, LogicalOperator.And, right);
  }
}
