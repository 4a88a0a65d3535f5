/*
 * Three-valued logic literal with shared TRUE, FALSE and UNKNOWN instances, where UNKNOWN holds a
 * null value. In or, a TRUE operand decides the result; in and, a FALSE operand does. The other
 * definite result needs both operands to agree, and every other case yields UNKNOWN. Any operand
 * that is not of this type is tested against TRUE and FALSE through Operand.compare using the
 * given context.
 */
package MelroTra;

public class ThreeValuedBoolean extends LiteralValue {
  public static ThreeValuedBoolean TRUE = new ThreeValuedBoolean(Boolean.valueOf(true));
  public static ThreeValuedBoolean FALSE = new ThreeValuedBoolean(Boolean.valueOf(false));
  public static ThreeValuedBoolean UNKNOWN = new ThreeValuedBoolean();

  public static ThreeValuedBoolean or(Operand first,
                                      Operand second, EvaluationContext declarations) {

    // Fast path uses equals only; e.g. TRUE or UNKNOWN gives TRUE, while FALSE or UNKNOWN gives
    // UNKNOWN.
    if (first instanceof ThreeValuedBoolean && second instanceof ThreeValuedBoolean) {
      if (first.equals(TRUE) || second.equals(TRUE)) {
        return TRUE;
      } else if (first.equals(FALSE) && second.equals(FALSE)) {
        return FALSE;
      }
    } else {
      if (isTrue(first, declarations) || isTrue(second, declarations)) {
        return TRUE;
      } else if (isFalse(first, declarations) && isFalse(second, declarations)) {
        return FALSE;
      }
    }

    return UNKNOWN;
  }

  public static ThreeValuedBoolean and(
      Operand first, Operand second, EvaluationContext declarations) {

    // e.g. FALSE and UNKNOWN gives FALSE, while TRUE and UNKNOWN gives UNKNOWN.
    if (first instanceof ThreeValuedBoolean && second instanceof ThreeValuedBoolean) {
      if (first.equals(TRUE) && second.equals(TRUE)) {
        return TRUE;
      } else if (first.equals(FALSE) || second.equals(FALSE)) {
        return FALSE;
      }
    } else {
      if (isTrue(first, declarations) && isTrue(second, declarations)) {
        return TRUE;
      } else if (isFalse(first, declarations) || isFalse(second, declarations)) {
        return FALSE;
      }
    }

    return UNKNOWN;
  }

  private static boolean isTrue(Operand value, EvaluationContext declarations) {
    // An operand of another type counts as true only when comparing it against TRUE returns 0.
    return (value instanceof ThreeValuedBoolean ? value.equals(TRUE) : (value.compare(TRUE, declarations) == 0));
  }

  private static boolean isFalse(Operand value, EvaluationContext declarations) {
    return (value instanceof ThreeValuedBoolean ? value.equals(FALSE) : (value.compare(FALSE, declarations) == 0));
  }

  /**
   * Used only for UNKNOWN; both its value and its text are null.
   */
  private ThreeValuedBoolean() {
    super(null, null);
  }

  private ThreeValuedBoolean(Boolean value) {
    super(value, value == null ? LiteralValue.NULL_LITERAL.toString() : (value.booleanValue() ? "true" : "false"));
  }

  @Override
  public String toString() {
    return getValue() == null ? LiteralValue.NULL_LITERAL.toString() : super.toString();
  }

  @Override
  public int hashCode() {
    Object value = getValue();

    // Each state maps to its own hash: null to -2147483647, true to Integer.MAX_VALUE and false to
    // 0.
    return (value == null
        ? -2147483647
        : ((Boolean) value).booleanValue() ? Integer.MAX_VALUE : 0);
  }
}
