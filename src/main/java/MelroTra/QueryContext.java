package MelroTra;

import java.util.List;

/** One run of a statement: its connection, its parameter values and its row limit. */
public class QueryContext implements DatabaseContext {
  private final ConnectionContext connection;
  private final List<PositionalParameter> parameters;
  private final int maxRows;
  private final java.util.Hashtable<String, Object> stateStore = new java.util.Hashtable<>();
  private SelectStatement pushdownSource;
  private final java.util.Map<CompoundStatement, AbstractSubQueryNode> subqueries = new java.util.IdentityHashMap<>();
  private int subqueryRuns;

  public QueryContext(ConnectionContext connection, List<PositionalParameter> parameters, int maxRows) {
    this.connection = connection;
    this.parameters = parameters;
    this.maxRows = maxRows;
  }

  @Override
  public ConnectionContext getConnection() {
    return connection;
  }

  public int getMaxRows() {
    return maxRows;
  }

  public Object getParameter(ParameterValue parameter) throws DateException {
    if (parameters != null) {
      if (parameter.getIndex() > 0 && parameter.getIndex() <= parameters.size()) {
        return parameters.get(parameter.getIndex() - 1).getValue();
      }
      for (PositionalParameter value : parameters) {
        if (parameter.getName() != null && parameter.getName().equalsIgnoreCase(value.getName())) {
          return value.getValue();
        }
      }
    }
    throw new DateException("SQL", "No value was given for the parameter {0}.",
        parameter.getName() != null ? parameter.getName() : String.valueOf(parameter.getIndex()));
  }

  /** The columns of a table, as the connection's data source describes them; null when it has no such table. */
  public ColumnInfo2[] getColumns(String catalog, String schema, String table) throws Exception {
    return connection.getDataSource().getColumns(this, catalog, schema, table);
  }

  /**
   * The value of a subquery where its outer query stands (SCALAR: its value, IN: the list of its values, EXISTS: whether
   * it has a row), through a node of that kind; one that reads no row of its outer query is run once for the run.
   */
  Object subquery(String kind, CompoundStatement query, EvaluationContext outer) throws Exception {
    AbstractSubQueryNode node = subqueries.get(query);
    if (node != null && node.isCorrelated()) {
      node = subqueryNode(kind, query, true, outer);
    } else if (node == null) {
      boolean[] read = new boolean[1];
      node = subqueryNode(kind, query, false, new TrackedScope(outer, read));
      Object value = ((LiteralValue) node.evaluate(outer)).getValue();
      subqueries.put(query, read[0] ? subqueryNode(kind, query, true, outer) : node);
      return value;
    }
    return ((LiteralValue) node.evaluate(outer)).getValue();
  }

  private AbstractSubQueryNode subqueryNode(String kind, CompoundStatement query, boolean correlated, EvaluationContext outer) {
    DataConnection connection = new DataConnection(query);
    QueryBlock block = new QueryBlock(this, outer);
    switch (kind) {
      case "IN":
        return new InSubQueryNode(connection, correlated, block, this);
      case "EXISTS":
        return new ExistsSubQueryNode(connection, correlated, block, this);
      default:
        return new ScalarSubQueryNode(connection, correlated, block, this);
    }
  }

  /** How many subqueries the run has executed. */
  int getIndex() {
    return subqueryRuns;
  }

  void countSubquery() {
    subqueryRuns++;
  }

  /** The select whose FROM item a data source is reading now; gives the one before. */
  SelectStatement setPushdownSource(SelectStatement select) {
    SelectStatement before = pushdownSource;
    this.pushdownSource = select;
    return before;
  }

  /**
   * The query on a FROM item that a data source may hand on to its API: where the item stands alone in its select,
   * its WHERE (parameters put in), ORDER BY and, for a plain select, LIMIT plus OFFSET; else the bare table.
   */
  SelectStatement pushdown(MetadataOptions item) throws Exception {
    return pushdown(item, null);
  }

  /**
   * The query on a FROM item as far as the push-down policy of its source lets it go (all of it with no policy): the
   * restrictions it resolves, the ORDER BY when it sorts by every column, and the LIMIT only when it takes the whole
   * WHERE, the ORDER BY and the OFFSET; what is not handed on the engine does.
   */
  SelectStatement pushdown(MetadataOptions item, AbstractQueryHandler policy) throws Exception {
    SelectStatement select = pushdownSource;
    MetadataOptions from = select == null ? null : select.getFrom();
    boolean alone = from != null && from.getJoin() == null && from.getSelect() == null && from.getTable() != null
        && from.getTable().equalsIgnoreCase(item.getTable()) && from.getQualifier().equalsIgnoreCase(item.getQualifier())
        && java.util.Objects.equals(from.getSchema(), item.getSchema());
    boolean plain = alone && select.getGroupBy().isEmpty() && select.getHaving() == null && !select.isDistinct();
    for (int i = 0; plain && i < select.getColumns().size(); i++) {
      plain = !select.getColumns().get(i).hasAggregate();
    }
    Expression limit = null;
    Object skip = null;
    if (plain && select.getLimit() != null) {
      Object top = constant(select.getLimit());
      skip = select.getOffset() == null ? Integer.valueOf(0) : constant(select.getOffset());
      if (top instanceof Number && skip instanceof Number) {
        int rows = ((Number) top).intValue() + ((Number) skip).intValue();
        limit = new ParameterValue(new LiteralValue(rows, String.valueOf(rows)));
      }
    }
    Expression where = alone && select.getWhere() != null ? bind(select.getWhere()) : null;
    ArgList<OrderByItem> orderBy = alone ? select.getOrderBy() : new ArgList<>();
    if (policy != null && alone) {
      List<Expression> conditions = new java.util.ArrayList<>();
      conjuncts(where, conditions);
      policy.open(new SelectStatement(new ArgList<>(), limit, null, orderBy, new ArgList<>(), false, item, null, where, null, null,
          false, null), conditions);
      boolean whole = true;
      where = null;
      for (Expression condition : conditions) {
        Expression column = condition instanceof Comparison ? ((Comparison) condition).getLeft() : null;
        column = column instanceof ColumnRef ? column : condition instanceof Comparison ? ((Comparison) condition).getRight() : null;
        if (policy.resolveRestriction(condition, item, column instanceof ColumnRef ? ((ColumnRef) column).getName() : null) != null) {
          where = where == null ? condition : new LogicalCondition(where, LogicalOperator.And, condition);
        } else {
          whole = false;
        }
      }
      boolean sorts = true;
      for (OrderByItem order : orderBy) {
        sorts &= order.getExpression() instanceof ColumnRef && policy.canHandle((ColumnRef) order.getExpression(), this);
      }
      orderBy = sorts ? orderBy : new ArgList<>();
      whole &= sorts && (select.getOffset() == null || skip instanceof Number && policy.isWithinPageLimit((Number) skip));
      limit = whole ? limit : null;
    }
    return new SelectStatement(new ArgList<>(), limit, null, orderBy, new ArgList<>(), false, item, null, where, null, null, false, null);
  }

  /** The conditions that the condition ANDs together. */
  private static void conjuncts(Expression condition, List<Expression> into) {
    if (condition instanceof LogicalCondition && ((LogicalCondition) condition).getOperator() == LogicalOperator.And) {
      conjuncts(((LogicalCondition) condition).getLeft(), into);
      conjuncts(((LogicalCondition) condition).getRight(), into);
    } else if (condition != null) {
      into.add(condition);
    }
  }

  /** How many rows of the pushed query are wanted at most; -1 when all are (a filter or a sort runs on them). */
  static int wantedRows(SelectStatement pushed) {
    return pushed.getWhere() == null && !pushed.hasOrderBy() ? pushed.getLimitValue() : -1;
  }

  private Object constant(Expression expression) throws Exception {
    return expression instanceof ParameterValue ? expression.evaluate(new EvaluationContext(this, null, new RowLayout(this))) : null;
  }

  /** The condition with the values of its parameters put in. */
  private Expression bind(Expression condition) throws Exception {
    if (condition instanceof LogicalCondition) {
      LogicalCondition logical = (LogicalCondition) condition;
      return new LogicalCondition(bind(logical.getLeft()), logical.getOperator(), bind(logical.getRight()));
    }
    if (condition instanceof Comparison) {
      Comparison comparison = (Comparison) condition;
      Expression right = comparison.getRight();
      if (comparison.getOperator() == ComparisonOperator.EQUAL && right instanceof FunctionCall
          && FunctionRegistry.find(((FunctionCall) right).getFunctionName()) instanceof DateRangeCall) {
        // col = LAST_MONTH() and the like: from the range's start to before its end
        DateValue[] bounds = ((DateRangeCall) FunctionRegistry.find(((FunctionCall) right).getFunctionName()))
            .bounds(new EvalContext(new EvaluationContext(this, null, new RowLayout(this))));
        return new LogicalCondition(
            new Comparison(comparison.getLeft(), ComparisonOperator.GREATER_EQUAL, new ParameterValue(new LiteralValue(bounds[0], bounds[0].toString()))),
            LogicalOperator.And,
            new Comparison(comparison.getLeft(), ComparisonOperator.LESS, new ParameterValue(new LiteralValue(bounds[1], bounds[1].toString()))));
      }
      return comparison.withOperands(bind(comparison.getLeft()), bind(right));
    }
    if (condition instanceof ParameterValue && ((ParameterValue) condition).isInput()) {
      Object value = getParameter((ParameterValue) condition);
      return new ParameterValue(new LiteralValue(value, String.valueOf(value)));
    }
    return condition;
  }

  /** The expression with the values of this run's parameters put in (a value, or the operands of a condition). */
  Expression bindParameters(Expression expression) throws Exception {
    return bind(expression);
  }

  /** State that functions keep for the length of the query, by key. */
  public java.util.Hashtable<String, Object> getStateStore() {
    return stateStore;
  }
}
