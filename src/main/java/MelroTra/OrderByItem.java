package MelroTra;

/** One item of ORDER BY: the expression, its direction and where NULLs go. */
public class OrderByItem {
  private final Expression expression;
  private final SortOrder sortOrder;
  private final String nullsOrder;
  private final String collation;

  public OrderByItem(Expression expression, SortOrder sortOrder, String nullsOrder, String collation) {
    this.expression = expression;
    this.sortOrder = sortOrder;
    this.nullsOrder = nullsOrder;
    this.collation = collation;
  }

  /** The name of the column the item sorts by, else its SQL text. */
  public String getColumnName() {
    return expression instanceof ColumnRef ? ((ColumnRef) expression).getColumnName() : expression.toString();
  }

  public Expression getExpression() {
    return expression;
  }

  public SortOrder getSortOrder() {
    return sortOrder;
  }

  /** FIRST, LAST or null (NULLs sort first ascending, last descending). */
  public String getNullsOrder() {
    return nullsOrder;
  }

  public String getCollation() {
    return collation;
  }

  @Override
  public String toString() {
    return expression + (sortOrder == SortOrder.DESC ? " DESC" : "") + (nullsOrder != null ? " NULLS " + nullsOrder : "");
  }
}
