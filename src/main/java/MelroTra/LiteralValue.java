/*
 * Holds a SQL constant as a Java value plus the text it is written as. Equality, hashing,
 * comparison and the as* readers use only the value.
 */
package MelroTra;

import java.math.BigDecimal;

/** A constant SQL value and the text it is written as. */
public class LiteralValue implements Operand {
  public static final LiteralValue NULL_LITERAL = new LiteralValue((Object) null, "NULL");

  private final Object value;
  private final String text;

  public LiteralValue(Object value, String text) {
    this.value = value;
    this.text = text;
  }

  public LiteralValue(ValueType type, String text) {
    // A string's text is quoted with inner quotes doubled, so O'Brien is written as 'O''Brien'.
    this(parse(type, text), type == ValueType.STRING ? "'" + text.replace("'", "''") + "'" : text);
  }

  private static Object parse(ValueType type, String text) {
    if (type == null) {
      return null;
    }
    switch (type) {
      case NUMBER:
        return SqlTypeUtils.parseNumber(text);
      case BOOLEAN:
        return Boolean.valueOf(text);
      case NULL:
        return null;
      default:
        return text;
    }
  }

  public Object getValue() {
    return value;
  }

  @Override
  public int getTypeCode() {
    return SqlTypeUtils.sqlTypeOf(value);
  }

  public boolean isNull() {
    return value == null;
  }

  @Override
  public int compare(Operand other, EvaluationContext context) {
    // Another literal is compared by its value; any other operand is passed as itself.
    Object otherValue = other instanceof LiteralValue ? ((LiteralValue) other).value : other;
    return SqlTypeUtils.compare(value, otherValue);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof LiteralValue && java.util.Objects.equals(value, ((LiteralValue) other).value);
  }

  @Override
  public int hashCode() {
    // Stripping trailing zeros makes BigDecimal 1.0 and 1.00 hash alike.
    return value == null ? 0 : value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().hashCode()
        : value.hashCode();
  }

  @Override
  public String toString() {
    return text;
  }

  public String asString(String defaultValue) {
    return value == null ? defaultValue : value.toString();
  }

  public int asInteger(int defaultValue) {
    // A Boolean or a string gives the default; a fractional number is cut by intValue, so 2.7
    // gives 2.
    return value instanceof Number ? ((Number) value).intValue() : defaultValue;
  }
}
