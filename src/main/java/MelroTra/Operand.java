package MelroTra;

/** A value that takes part in a comparison. */
public interface Operand {
  int compare(Operand other, EvaluationContext context);

  /** The java.sql.Types code of the value. */
  int getTypeCode();
}
