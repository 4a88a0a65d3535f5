package MelroTra;

import java.util.List;

/** What an expression is evaluated against: the current row, the group it belongs to, the parameters. */
public class EvaluationContext {
  private final QueryContext query;
  private final EvaluationContext outer;
  private RowLayout layout;
  private Object[] row;
  private List<Object[]> group;

  public EvaluationContext(QueryContext query, EvaluationContext outer, RowLayout layout) {
    this.query = query;
    this.outer = outer;
    this.layout = layout;
  }

  public QueryContext getQuery() {
    return query;
  }

  public EvaluationContext getOuter() {
    return outer;
  }

  public RowLayout getLayout() {
    return layout;
  }

  public Object[] getRow() {
    return row;
  }

  public void setRow(Object[] row) {
    this.row = row;
  }

  /** The rows of the current group, while aggregates are evaluated; null otherwise. */
  public List<Object[]> getGroup() {
    return group;
  }

  public void setGroup(List<Object[]> group) {
    this.group = group;
  }

  public Object getParameter(ParameterValue parameter) throws DateException {
    return query.getParameter(parameter);
  }
}
