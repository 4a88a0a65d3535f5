package MelroTra;

/** A query: a SELECT, or a UNION of two queries; with the ORDER BY, LIMIT and OFFSET that apply to its rows. */
public abstract class CompoundStatement extends ProcedureDefinition2 {
  private ArgList<OrderByItem> orderBy = new ArgList<>();
  private Expression limit;
  private Expression offset;

  protected CompoundStatement(ExpressionConfig config) {
    super(config);
  }

  public ArgList<OrderByItem> getOrderBy() {
    return orderBy;
  }

  public void setOrderBy(ArgList<OrderByItem> orderBy) {
    this.orderBy = orderBy == null ? new ArgList<>() : orderBy;
  }

  public boolean hasOrderBy() {
    return !orderBy.isEmpty();
  }

  public Expression getLimit() {
    return limit;
  }

  public void setLimit(Expression limit) {
    this.limit = limit;
  }

  public boolean hasLimit() {
    return limit != null;
  }

  /** The LIMIT as a number; -1 when there is none or it is not a constant. */
  public int getLimitValue() {
    return limit instanceof ParameterValue && ((ParameterValue) limit).getValue() != null
        ? ((ParameterValue) limit).getValue().asInteger(-1) : -1;
  }

  public Expression getOffset() {
    return offset;
  }

  public void setOffset(Expression offset) {
    this.offset = offset;
  }

  @Override
  protected void copyFrom(ProcedureDefinition2 other) {
    super.copyFrom(other);
    CompoundStatement query = (CompoundStatement) other;
    orderBy = query.orderBy.clone();
    limit = query.limit;
    offset = query.offset;
  }

  protected void appendTail(StringBuilder sql) {
    if (hasOrderBy()) {
      sql.append(" ORDER BY ");
      for (int i = 0; i < orderBy.size(); i++) {
        sql.append(i > 0 ? ", " : "").append(orderBy.get(i));
      }
    }
    if (limit != null) {
      sql.append(" LIMIT ").append(limit);
    }
    if (offset != null) {
      sql.append(" OFFSET ").append(offset);
    }
  }
}
