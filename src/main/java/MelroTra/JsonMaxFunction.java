/*
 * Implements JSON_MAX, returning as a Double the largest numeric value among the items that
 * JsonArgs collects from the arguments.
 */
package MelroTra;

import java.util.Vector;

public class JsonMaxFunction extends AbstractFunction {

	public JsonMaxFunction() {
		super("JSON_MAX", 8, 2, 2);
	}

	@Override
	public Object evaluate(EvalContext owner, Object[] args) throws Exception {
		// If the argument check fails, evaluation ends with null.
		if (!checkArguments(args, true))
			return null;

		Vector<String> items = JsonArgs.collectValues(args);
		Double result = null;

		for (String item : items) {
			// Empty items are skipped, so "3", "" and "7.5" give 7.5, and input that is all empty
			// gives null.
			if (!StringUtils.isEmpty(item)) {
				try {
					double value = IntegerConverter.asDouble(item, 0d);
					// Replace the result if it is null or if it is smaller
					if (result == null) {
						result = Double.valueOf(value);
					} else if (value > result) {
						result = Double.valueOf(value);
					}
				} catch (Exception e) {
					throw ConversionErrors.create("Function",
							ConversionErrors.localize("The value {0} is not a numeric.", new Object[] { item }), new Object[0]);
				}
			}
		}

		return result;
	}
}
