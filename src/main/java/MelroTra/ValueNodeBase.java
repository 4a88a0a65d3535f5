/*
 * Defines the base of a query value that the evaluator computes: each instance gets a distinct id
 * and keeps an optional operand and alias, while subclasses supply its type code, correlation,
 * parameter binding, iteration, comparison and evaluation.
 */
package MelroTra;

import java.util.List;

/** A value of a query that the evaluator works out (a subquery's): its operand, its name and its alias. */
public abstract class ValueNodeBase {
  private static final java.util.concurrent.atomic.AtomicInteger IDS = new java.util.concurrent.atomic.AtomicInteger();

  /**
   * Each instance takes the next value of a JVM-wide atomic counter, so ids start at 1 and differ
   * between instances even when built on several threads.
   */
  private final int id = IDS.incrementAndGet();
  private final ValueNodeBase operand;
  private final String alias;

  protected ValueNodeBase(DataConnection connection, ValueNodeBase operand, String name, String alias) {
    this.operand = operand;
    this.alias = alias;
  }

  protected ValueNodeBase getOperand() {
    return operand;
  }

  public String getAlias() {
    return alias;
  }

  public int getId() {
    return id;
  }

  protected abstract CommandResult createIterator() throws Exception;

  public abstract int getTypeCode();

  public abstract boolean isCorrelated();

  public abstract void bindParameters(ParameterValue context, ParameterValue ambiguous);

  public abstract List<ParameterValue> getReferences();

  public abstract boolean isSubQuery();

  public abstract int compareWith(Operand other, QueryContext context);

  public abstract void reset() throws Exception;

  public abstract void initContext(QueryContext context) throws Exception;

  public abstract Operand evaluate(EvaluationContext context) throws Exception;

  public abstract Operand evaluateOnce(EvaluationContext context) throws Exception;

  public abstract ColumnInfo2 getColumnInfoSafe(int position, int type);
}
