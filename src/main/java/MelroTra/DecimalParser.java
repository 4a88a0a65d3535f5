package MelroTra;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Encapsulates logic for parsing decimal strings.
 */
class DecimalParser {

	/**
	 * Converts the specified string into a BigDecimal object. Returns
	 * defaultValue when the string is empty and throws when it cannot be
	 * parsed.
	 * 
	 * @param formattedValue
	 *            the string to be converted.
	 * @param defaultValue
	 *            the default BigDecimal to return.
	 * @return BigDecimal the BigDecimal.
	 */
	public static BigDecimal parseDecimal(String formattedValue, BigDecimal defaultValue) throws DateException {
		BigDecimal dec = defaultValue;

		if (StringUtils.isEmpty(formattedValue)) {
			return dec;
		}

		try {
			dec = new BigDecimal(formattedValue);
		} catch (Exception e) {
			try {
				Number test = NumberFormat.getInstance().parse(formattedValue);

				dec = new BigDecimal(test.toString());
			} catch (Exception ex) {
				throw new DateParseException("Error parsing BigDecimal value [" + formattedValue + "].");
			}
		}

		return dec;
	}

	/**
	 * Formats a BigDecimal for use in data return.
	 * 
	 * @param dec
	 *            The value to format.
	 * @return The formatted BigDecimal value.
	 */
	public static String formatDecimal(BigDecimal dec) {
		return StringUtils.formatDecimal(dec);
	}
}
