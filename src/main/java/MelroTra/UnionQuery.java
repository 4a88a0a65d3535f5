/*
 * Represents a union of two compound statements, cloning both branches deeply and printing them
 * joined by UNION or UNION ALL.
 */
package MelroTra;

/** left UNION [ALL] right. */
public class UnionQuery extends CompoundStatement {
  private CompoundStatement left;
  private CompoundStatement right;
  private boolean all;

  public UnionQuery(ExpressionConfig config, CompoundStatement left, CompoundStatement right, boolean all) {
    super(config);
    this.left = left;
    this.right = right;
    this.all = all;
  }

  public CompoundStatement getLeft() {
    return left;
  }

  public CompoundStatement getRight() {
    return right;
  }

  public boolean isAll() {
    return all;
  }

  @Override
  public Object clone() {
    // Both branches are cloned so the copy shares neither with this statement; copyFrom then runs
    // on the copy.
    UnionQuery copy = new UnionQuery(getConfig(), (CompoundStatement) left.clone(), (CompoundStatement) right.clone(), all);
    copy.copyFrom(this);
    return copy;
  }

  @Override
  public String toString() {
    StringBuilder sql = new StringBuilder();
    // E.g. left SELECT a FROM t, right SELECT a FROM u and all true give "SELECT a FROM t UNION
    // ALL SELECT a FROM u" before appendTail adds to it.
    sql.append(left).append(all ? " UNION ALL " : " UNION ").append(right);
    appendTail(sql);
    return sql.toString();
  }
}
