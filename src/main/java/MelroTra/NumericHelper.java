package MelroTra;

import java.math.BigDecimal;

/** Parses and formats the numbers of the functions in their text form. */
final class NumericHelper {
  private NumericHelper() {
  }

  /** Parses the text into result[0]; false when it is no finite number. */
  static boolean tryParse(String text, double[] result) {
    try {
      result[0] = Double.parseDouble(text.trim());
      return Double.isFinite(result[0]);
    } catch (RuntimeException e) {
      return false;
    }
  }

  static void reportInvalidArgument(String function, String value) throws DateException {
    throw ConversionErrors.create(function, "The argument [{0}] of {1} is not a number.", new Object[] { value, function });
  }

  /** The plain text of the number, without a fraction when it has none (2.0 is 2). */
  static String format(double value) {
    return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
  }
}
