package MelroTra;

import java.util.ArrayList;

/** Rewrites the WHERE of each single-table select node by node; a subclass replaces the nodes it knows. */
abstract class ExpressionRewriter extends QueryRewriter {
  protected static final Expression FALSE = new ParameterValue(ValueType.BOOLEAN, "false");
  private MetadataOptions table;

  protected ExpressionRewriter() {
    super(null, new ArrayList<>());
  }

  /** Only a select of one table whose qualified columns all name that table: an outer query's columns stay as they are. */
  @Override
  public void rewrite(ProcedureDefinition2 statement, QueryContext context, QueryScope scope) throws Exception {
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
    MetadataOptions from = select.getFrom();
    if (from == null || from.getJoin() != null || !from.isTableReference() || select.getWhere() == null
        || !ownColumns(select.getWhere(), from)) {
      return;
    }
    table = from;
    try {
      select.setWhere(rewrite(select.getWhere()));
    } finally {
      table = null;
    }
  }

  protected Expression rewrite(Expression node) throws Exception {
    if (node instanceof LogicalCondition) {
      LogicalCondition condition = (LogicalCondition) node;
      Expression left = condition.getLeft() == null ? null : rewrite(condition.getLeft());
      Expression right = condition.getRight() == null ? null : rewrite(condition.getRight());
      return left == condition.getLeft() && right == condition.getRight() ? node
          : new LogicalCondition(left, condition.getOperator(), right);
    }
    return node;
  }

  /** The table of the select being rewritten. */
  protected MetadataOptions getDefaultTable() {
    return table;
  }

  /** The table that qualifies the column; null when it has no qualifier. */
  protected MetadataOptions getTable(ColumnRef column) {
    return column.getTable() == null ? null : table;
  }

  private static boolean ownColumns(Expression node, MetadataOptions from) {
    if (node instanceof ColumnRef && ((ColumnRef) node).getTable() != null) {
      return ((ColumnRef) node).getTable().equalsIgnoreCase(from.getQualifier());
    }
    for (Expression child : node.getChildren()) {
      if (!ownColumns(child, from)) {
        return false;
      }
    }
    return true;
  }
  /** The condition with each node the operator takes (given the other operand) replaced by what it makes of it. */
  static Expression transform(Expression node, Expression other, ValueOperator operator) {
    if (operator.satisfies(node, other)) {
      return operator.combine(node, other);
    }
    if (!(node instanceof LogicalCondition)) {
      return node;
    }
    LogicalCondition condition = (LogicalCondition) node;
    Expression left = transform(condition.getLeft(), other, operator);
    Expression right = condition.getRight() == null ? null : transform(condition.getRight(), other, operator);
    return left == condition.getLeft() && right == condition.getRight() ? node
        : new LogicalCondition(left, condition.getOperator(), right);
  }
}
