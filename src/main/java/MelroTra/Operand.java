package MelroTra;

/** A value that takes part in a comparison. */
public interface Operand {
  int compare(Operand other, EvaluationContext context);
}
