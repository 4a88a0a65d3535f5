/*
 * Holds one join step: its join type, the joined table, its ON condition, its USING column names
 * and its flags, all set once in the constructor and read back through getters.
 */
package MelroTra;

import java.util.List;

/** How the next FROM item joins the ones before it. */
public class TableSpec {
  private final JoinType joinType;
  private final MetadataOptions table;
  private final Expression condition;
  private final List<String> using;
  private final int flags;

  /**
   * The using list and condition are stored as given, not copied.
   */
  public TableSpec(JoinType joinType, MetadataOptions table, Expression condition, List<String> using, int flags) {
    this.joinType = joinType;
    this.table = table;
    this.condition = condition;
    this.using = using;
    this.flags = flags;
  }

  public JoinType getJoinType() {
    return joinType;
  }

  public MetadataOptions getTable() {
    return table;
  }

  public Expression getCondition() {
    return condition;
  }

  public List<String> getUsing() {
    return using;
  }

  public int getFlags() {
    return flags;
  }
}
