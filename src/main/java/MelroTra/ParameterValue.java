/*
 * Models an expression leaf that is either a constant holding a LiteralValue or an input parameter
 * without a value, named or positional. evaluate and getSqlType read the constant when there is
 * one, else ask the evaluation context or row layout about this parameter; toSql prints the
 * constant, the name, or a bare '?'.
 */
package MelroTra;

/** A constant of the statement, or a parameter: a '?' marker or a named one such as @p0. */
public class ParameterValue extends Expression {
  private final LiteralValue value;
  private String name;
  private final int index;

  public ParameterValue(LiteralValue value) {
    this.value = value;
    this.index = -1;
  }

  public ParameterValue(ValueType type, String text) {
    this(new LiteralValue(type, text));
  }

  public ParameterValue(String name) {
    this.value = null;
    this.name = name;
    this.index = -1;
  }

  /** The index-th '?' of the statement, counted from 1. */
  public ParameterValue(int index) {
    this.value = null;
    this.index = index;
  }

  public LiteralValue getValue() {
    return value;
  }

  public String getName() {
    return name;
  }

  public int getIndex() {
    return index;
  }

  /**
   * True for both named and positional parameters, since neither holds a constant.
   */
  public boolean isInput() {
    return value == null;
  }

  @Override
  public Object evaluate(EvaluationContext context) throws Exception {
    return value != null ? value.getValue() : context.getParameter(this);
  }

  @Override
  public int getSqlType(RowLayout layout) {
    return value != null ? SqlTypeUtils.sqlTypeOf(value.getValue()) : layout.getParameterType(this);
  }

  @Override
  public void toSql(StringBuilder sql) {
    sql.append(value != null ? value.toString() : name != null ? name : "?");
  }
}
