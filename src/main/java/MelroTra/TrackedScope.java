package MelroTra;

import java.util.List;

/** The row context around a subquery, noting whether the subquery reads a row of it (then the subquery is correlated). */
final class TrackedScope extends EvaluationContext {
  private final EvaluationContext scope;
  private final boolean[] read;

  TrackedScope(EvaluationContext scope, boolean[] read) {
    super(scope.getQuery(), null, null);
    this.scope = scope;
    this.read = read;
  }

  @Override
  public EvaluationContext getOuter() {
    return scope.getOuter() == null ? null : new TrackedScope(scope.getOuter(), read);
  }

  @Override
  public RowLayout getLayout() {
    return scope.getLayout();
  }

  @Override
  public Object[] getRow() {
    read[0] = true;
    return scope.getRow();
  }

  @Override
  public List<Object[]> getGroup() {
    return scope.getGroup();
  }
}
