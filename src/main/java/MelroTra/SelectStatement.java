package MelroTra;

/** SELECT [DISTINCT] columns [FROM ...] [WHERE ...] [GROUP BY ...] [HAVING ...], with the tail of a query. */
public class SelectStatement extends CompoundStatement {
  private ArgList<Expression> columns = new ArgList<>();
  private boolean distinct;
  private boolean wildcard;
  private MetadataOptions from;
  private Expression where;
  private ArgList<Expression> groupBy = new ArgList<>();
  private boolean withRollup;
  private Expression having;
  private ArgList<String> hints = new ArgList<>();

  public SelectStatement(ExpressionConfig config) {
    super(config);
  }

  /** A select of the given parts; joins, when given, are joined to the FROM item one after the other. */
  public SelectStatement(ArgList<Expression> columns, Expression top, Expression offset, ArgList<OrderByItem> orderBy,
      ArgList<Expression> groupBy, boolean withRollup, MetadataOptions from, ArgList<MetadataOptions> joins,
      Expression where, Expression having, Object unused, boolean distinct, ArgList<String> hints) {
    super(null);
    this.columns = columns;
    setLimit(top);
    setOffset(offset);
    setOrderBy(orderBy);
    setGroupBy(groupBy, withRollup);
    this.from = from;
    if (joins != null) {
      setJoins(joins);
    }
    this.where = where;
    this.having = having;
    this.distinct = distinct;
    this.hints = hints == null ? new ArgList<>() : hints;
  }

  public ArgList<Expression> getColumns() {
    return columns;
  }

  public void setColumns(ArgList<Expression> columns) {
    this.columns = columns;
  }

  /** The select list is a * whose columns are not read (see PlaceholderNode). */
  public boolean hasWildcard() {
    return wildcard;
  }

  public void setWildcard(boolean wildcard) {
    this.wildcard = wildcard;
  }

  public boolean isDistinct() {
    return distinct;
  }

  public void setDistinct(boolean distinct) {
    this.distinct = distinct;
  }

  public MetadataOptions getFrom() {
    return from;
  }

  public void setFrom(MetadataOptions from) {
    this.from = from;
  }

  /** The name of the table of FROM, if FROM names one. */
  @Override
  public Expression getWhereClause() {
    return where;
  }

  public MetadataOptions getTable() {
    return from;
  }

  @Override
  public String getTableName() {
    return from == null ? null : from.getTable();
  }

  /** Replaces what is joined to the first FROM item with the items given, joined one after the other. */
  public void setJoins(ArgList<MetadataOptions> joins) {
    TableSpec chain = null;
    for (int i = joins.size() - 1; i >= 0; i--) {
      chain = new TableSpec(JoinType.COMMA, MetadataOptions.builderFrom(joins.get(i)).withJoin(chain).build(), null, null, 0);
    }
    if (from != null) {
      from = MetadataOptions.builderFrom(from).withJoin(chain).build();
    }
  }

  /** The optimizer hints of the statement. */
  public ArgList<String> getHints() {
    return hints;
  }

  public Expression getWhere() {
    return where;
  }

  public void setWhere(Expression where) {
    this.where = where;
  }

  public ArgList<Expression> getGroupBy() {
    return groupBy;
  }

  public void setGroupBy(ArgList<Expression> groupBy, boolean withRollup) {
    this.groupBy = groupBy == null ? new ArgList<>() : groupBy;
    this.withRollup = withRollup;
  }

  public boolean isWithRollup() {
    return withRollup;
  }

  public Expression getHaving() {
    return having;
  }

  public void setHaving(Expression having) {
    this.having = having;
  }

  @Override
  public ArgList<QueryItem> getQueryItems() {
    ArgList<QueryItem> items = new ArgList<>();
    for (MetadataOptions item = from; item != null; item = item.getJoin() == null ? null : item.getJoin().getTable()) {
      items.add(item);
    }
    return items;
  }

  @Override
  public Object clone() {
    SelectStatement copy = new SelectStatement(getConfig());
    copy.copyFrom(this);
    copy.columns = columns.clone();
    copy.distinct = distinct;
    copy.wildcard = wildcard;
    copy.from = from;
    copy.where = where;
    copy.groupBy = groupBy.clone();
    copy.withRollup = withRollup;
    copy.having = having;
    copy.hints = hints.clone();
    return copy;
  }

  @Override
  public String toString() {
    StringBuilder sql = new StringBuilder("SELECT ");
    if (distinct) {
      sql.append("DISTINCT ");
    }
    for (int i = 0; i < columns.size(); i++) {
      Expression column = columns.get(i);
      sql.append(i > 0 ? ", " : "").append(column);
      if (column.getAlias() != null && !(column instanceof ColumnRef && column.getAlias().equals(((ColumnRef) column).getColumnName()))) {
        sql.append(" AS ").append(SqlWriter.quote(column.getAlias()));
      }
    }
    if (from != null) {
      sql.append(" FROM ").append(from);
    }
    if (where != null) {
      sql.append(" WHERE ").append(where);
    }
    if (!groupBy.isEmpty()) {
      sql.append(" GROUP BY ");
      for (int i = 0; i < groupBy.size(); i++) {
        sql.append(i > 0 ? ", " : "").append(groupBy.get(i));
      }
    }
    if (having != null) {
      sql.append(" HAVING ").append(having);
    }
    appendTail(sql);
    return sql.toString();
  }
}
