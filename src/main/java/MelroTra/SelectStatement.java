package MelroTra;

/** SELECT [DISTINCT] columns [FROM ...] [WHERE ...] [GROUP BY ...] [HAVING ...], with the tail of a query. */
public class SelectStatement extends CompoundStatement {
  private ArgList<Expression> columns = new ArgList<>();
  private boolean distinct;
  private MetadataOptions from;
  private Expression where;
  private ArgList<Expression> groupBy = new ArgList<>();
  private boolean withRollup;
  private Expression having;

  public SelectStatement(ExpressionConfig config) {
    super(config);
  }

  public ArgList<Expression> getColumns() {
    return columns;
  }

  public void setColumns(ArgList<Expression> columns) {
    this.columns = columns;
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
  public Object clone() {
    SelectStatement copy = new SelectStatement(getConfig());
    copy.copyFrom(this);
    copy.columns = columns.clone();
    copy.distinct = distinct;
    copy.from = from;
    copy.where = where;
    copy.groupBy = groupBy.clone();
    copy.withRollup = withRollup;
    copy.having = having;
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
