package MelroTra;

import java.sql.Types;
import java.util.Collections;
import java.util.List;

/** A node of a SQL expression; as a select item it may carry an alias. */
public abstract class Expression implements Cloneable {
  private String alias;

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  /** The label a result column of this expression gets: its alias, else its own name or its SQL text. */
  public String getLabel() {
    return alias != null ? alias : toString();
  }

  /** False only for a plain column reference. */
  public boolean isComputed() {
    return true;
  }

  public abstract Object evaluate(EvaluationContext context) throws Exception;

  /** The java.sql.Types code of the value, as far as the layout tells it. */
  public int getSqlType(RowLayout layout) {
    return Types.VARCHAR;
  }

  public List<Expression> getChildren() {
    return Collections.emptyList();
  }

  public boolean hasAggregate() {
    for (Expression child : getChildren()) {
      if (child.hasAggregate()) {
        return true;
      }
    }
    return false;
  }

  public abstract void toSql(StringBuilder sql);

  @Override
  public String toString() {
    StringBuilder sql = new StringBuilder();
    toSql(sql);
    return sql.toString();
  }

  @Override
  public Expression clone() {
    try {
      return (Expression) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
