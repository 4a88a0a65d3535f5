/*
 * Static helpers for SQL values held as plain Java objects. parseNumber turns literal text into an
 * Integer, Long, BigDecimal or Double, sqlTypeOf classifies a value by its Java class, and the to*
 * converters bring mixed values to one kind so compare and arithmetic can work on them. compare
 * and arithmetic handle null operands themselves, while the converters expect non-null values. The
 * last three methods render types and values in MySQL's forms, for column listings and for the
 * text protocol.
 */
package MelroTra;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.sql.Timestamp;
import java.sql.Types;

/** SQL values and their types: kinds of values, comparison, arithmetic and conversion. */
public final class SqlTypeUtils {
  private SqlTypeUtils() {
  }

  public static Object parseNumber(String text) {
    // Plain integer text takes the narrowest kind: a bitLength below 32 gives an Integer and below
    // 64 a Long, so '2147483648' (bitLength 32) becomes a Long while '-2147483648' (31) stays an
    // Integer; exponent text becomes a Double, and other decimal text a BigDecimal that keeps its
    // scale.
    if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
      BigInteger value = new BigInteger(text);
      return value.bitLength() < 32 ? (Object) value.intValue()
          : value.bitLength() < 64 ? (Object) value.longValue() : new BigDecimal(value);
    }
    if (text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
      return Double.valueOf(text);
    }
    return new BigDecimal(text);
  }

  /** The java.sql.Types code of a value (VARCHAR for null and for text). */
  public static int sqlTypeOf(Object value) {
    // Order matters: java.sql.Date, Time and Timestamp all extend java.util.Date, so the two
    // narrower classes are tested first and Timestamp falls to the java.util.Date test.
    if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      return Types.INTEGER;
    }
    if (value instanceof Long) {
      return Types.BIGINT;
    }
    if (value instanceof BigDecimal) {
      return Types.DECIMAL;
    }
    if (value instanceof Double || value instanceof Float) {
      return Types.DOUBLE;
    }
    if (value instanceof Boolean) {
      return Types.BOOLEAN;
    }
    if (value instanceof java.sql.Date) {
      return Types.DATE;
    }
    if (value instanceof java.sql.Time) {
      return Types.TIME;
    }
    if (value instanceof java.util.Date) {
      return Types.TIMESTAMP;
    }
    if (value instanceof byte[]) {
      return Types.VARBINARY;
    }
    return Types.VARCHAR;
  }

  public static boolean isNumericType(int type) {
    switch (type) {
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
      case Types.BIGINT:
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
      case Types.NUMERIC:
      case Types.DECIMAL:
        return true;
      default:
        return false;
    }
  }

  private static boolean isIntegral(Object value) {
    return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
  }

  public static BigDecimal toDecimal(Object value) throws DateException {
    if (value instanceof BigDecimal) {
      return (BigDecimal) value;
    }
    // Integral values convert exactly through longValue; other numbers, such as Double, go through
    // toString, so 0.1 stays 0.1 rather than its binary expansion.
    if (isIntegral(value)) {
      return BigDecimal.valueOf(((Number) value).longValue());
    }
    if (value instanceof Number) {
      return new BigDecimal(value.toString());
    }
    if (value instanceof Boolean) {
      return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
    }
    // Anything else is read from its trimmed text; text that is not a number becomes a
    // DateException.
    try {
      return new BigDecimal(value.toString().trim());
    } catch (NumberFormatException e) {
      throw new DateException("SQL", "The value '{0}' is not a number.", value);
    }
  }

  public static boolean toBoolean(Object value) throws DateException {
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    // Any nonzero number is true; text must be true or false in any case, or exactly 1 or 0, so
    // '2' and 'yes' are errors.
    if (value instanceof Number) {
      return toDecimal(value).signum() != 0;
    }
    String text = value.toString().trim();
    if (text.equalsIgnoreCase("true") || text.equals("1")) {
      return true;
    }
    if (text.equalsIgnoreCase("false") || text.equals("0")) {
      return false;
    }
    throw new DateException("SQL", "The value '{0}' is not a boolean.", value);
  }

  public static Timestamp toTimestamp(Object value) throws DateException {
    if (value instanceof Timestamp) {
      return (Timestamp) value;
    }
    if (value instanceof java.util.Date) {
      return new Timestamp(((java.util.Date) value).getTime());
    }
    // Text is read as JDBC timestamp text after every 'T' becomes a space and a trailing Z is
    // dropped with no time-zone shift; a 10-character date-only value gets ' 00:00:00' appended.
    String text = value.toString().trim().replace('T', ' ');
    if (text.endsWith("Z")) {
      text = text.substring(0, text.length() - 1);
    }
    try {
      return Timestamp.valueOf(text.length() == 10 ? text + " 00:00:00" : text);
    } catch (IllegalArgumentException e) {
      throw new DateException("SQL", "The value '{0}' is not a date.", value);
    }
  }

  /** Compares two non-null values: numbers as numbers, dates as dates, the rest as text. */
  public static int compare(Object left, Object right) {
    // null sorts before any value, and two nulls are equal.
    if (left == null || right == null) {
      return left == null ? (right == null ? 0 : -1) : 1;
    }
    try {
      // Two integral values compare as longs; otherwise any number forces a decimal comparison, so
      // compare(10, "9") is positive.
      if (left instanceof Number || right instanceof Number) {
        if (left instanceof Number && right instanceof Number && isIntegral(left) && isIntegral(right)) {
          return Long.compare(((Number) left).longValue(), ((Number) right).longValue());
        }
        return toDecimal(left).compareTo(toDecimal(right));
      }
      if (left instanceof java.util.Date || right instanceof java.util.Date) {
        return toTimestamp(left).compareTo(toTimestamp(right));
      }
      if (left instanceof Boolean || right instanceof Boolean) {
        return Boolean.compare(toBoolean(left), toBoolean(right));
      }
    } catch (DateException e) {
      // values of different kinds compare as text
    }
    // A failed conversion falls through to text, so compare(5, "abc") compares "5" with "abc"
    // using the case-sensitive String.compareTo.
    return left.toString().compareTo(right.toString());
  }

  /** +, -, *, / and % on numbers; the result's kind follows TransitionTable. */
  public static Object arithmetic(String operator, Object left, Object right) throws DateException {
    if (left == null || right == null) {
      return null;
    }
    // The result kind comes from TransitionTable on both operands' sqlTypeOf codes; floating kinds
    // use double arithmetic, where dividing by zero gives an infinity or NaN instead of an error.
    int type = TransitionTable.transition(sqlTypeOf(left), sqlTypeOf(right));
    if (type == Types.DOUBLE || type == Types.FLOAT || type == Types.REAL) {
      double a = toDecimal(left).doubleValue();
      double b = toDecimal(right).doubleValue();
      switch (operator) {
        case "+":
          return a + b;
        case "-":
          return a - b;
        case "*":
          return a * b;
        case "/":
          return a / b;
        default:
          return a % b;
      }
    }
    BigDecimal a = toDecimal(left);
    BigDecimal b = toDecimal(right);
    // Exact kinds reject division or remainder by zero.
    if ((operator.equals("/") || operator.equals("%")) && b.signum() == 0) {
      throw new DateException("SQL", "Division by zero.");
    }
    boolean integral = type == Types.INTEGER || type == Types.BIGINT || type == Types.SMALLINT || type == Types.TINYINT;
    BigDecimal result;
    switch (operator) {
      case "+":
        result = a.add(b);
        break;
      case "-":
        result = a.subtract(b);
        break;
      case "*":
        result = a.multiply(b);
        break;
      case "/":
        // Integral division truncates toward zero (7 / 2 = 3, -7 / 2 = -3); other exact division
        // rounds to 16 significant digits through DECIMAL64.
        result = integral ? a.divideToIntegralValue(b) : a.divide(b, MathContext.DECIMAL64);
        break;
      default:
        result = a.remainder(b);
        break;
    }
    if (integral) {
      // The result is a Long for BIGINT or when it needs 32 bits or more, so with an INTEGER kind
      // 2147483647 + 1 returns the Long 2147483648 instead of wrapping.
      return type == Types.BIGINT || bitLength(result) >= 32 ? (Object) result.longValue() : result.intValue();
    }
    return result;
  }

  private static int bitLength(BigDecimal value) {
    return value.toBigInteger().bitLength();
  }
  /** The MySQL name of a java.sql.Types type, as SHOW COLUMNS prints it (sizes: unused room for its length and scale). */
  static String typeName(int sqlType, int[] sizes) {
    // Codes not listed print as 'varchar'.
    switch (sqlType) {
      case java.sql.Types.BIT: case java.sql.Types.BOOLEAN: return "bit";
      case java.sql.Types.TINYINT: return "tinyint";
      case java.sql.Types.SMALLINT: return "smallint";
      case java.sql.Types.INTEGER: return "int";
      case java.sql.Types.BIGINT: return "bigint";
      case java.sql.Types.REAL: case java.sql.Types.FLOAT: return "float";
      case java.sql.Types.DOUBLE: return "double";
      case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC: return "decimal";
      case java.sql.Types.DATE: return "date";
      case java.sql.Types.TIME: return "time";
      case java.sql.Types.TIMESTAMP: case java.sql.Types.TIMESTAMP_WITH_TIMEZONE: return "datetime";
      case java.sql.Types.BINARY: case java.sql.Types.VARBINARY: return "varbinary";
      case java.sql.Types.LONGVARBINARY: case java.sql.Types.BLOB: return "longblob";
      case java.sql.Types.LONGVARCHAR: case java.sql.Types.CLOB: return "longtext";
      case java.sql.Types.CHAR: return "char";
      default: return "varchar";
    }
  }

  /** The type as a CREATE TABLE column writes it: the length of text types and the precision of decimals when sized. */
  static String typeDefinition(int sqlType, int length, int precision, int scale, boolean sized) {
    String name = typeName(sqlType, null);
    // A length or precision is written only when sized and positive: (VARCHAR, 40) gives
    // 'varchar(40)', BINARY prints as varbinary and also takes a length, and DECIMAL with
    // precision 10 and scale 2 gives 'decimal(10,2)'.
    if (sized && (name.equals("varchar") || name.equals("char") || name.equals("varbinary")) && length > 0) {
      return name + "(" + length + ")";
    }
    return sized && name.equals("decimal") && precision > 0 ? name + "(" + precision + "," + scale + ")" : name;
  }

  /** A value as the MySQL text protocol sends it for a column of the MySQL type: numbers plain, booleans 1 or 0. */
  static String formatValue(int mysqlType, String value) throws DateException {
    // Only the type codes tested here count as numeric; other types and null values pass through
    // unchanged.
    boolean number = mysqlType <= 5 || mysqlType == 8 || mysqlType == 9 || mysqlType == 0xF6;
    if (value == null || !number) {
      return value;
    }
    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
      return value.equalsIgnoreCase("true") ? "1" : "0";
    }
    // Numeric text is normalized through BigDecimal, so '1e3' is sent as '1000' and '1.50' keeps
    // its scale; non-numeric text in a numeric column raises DateException.
    return toDecimal(value).toPlainString();
  }
}
