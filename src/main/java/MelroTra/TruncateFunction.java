/*
 * Truncates a number toward zero to a given count of decimal places, and returns null when the
 * value is null. The value may be a BigDecimal, a String or a boxed number, and it is converted to
 * BigDecimal first. The optional second argument sets the places.
 */
package MelroTra;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Evaluates the TRUNC function.
 */
public class TruncateFunction extends AbstractFunction {
	
	/**
	 * Creates a new instance of the <b>TruncateFunction</b> class.
	 */
	public TruncateFunction() {
		super("TRUNC", 3, 1, 2);
	}
	
	/**
	 * Evaluates the function.
	 */
	@Override
	public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
		checkArguments(args);
		
		if (isNull(args[0]))
			return null;

		// With no second argument the result is cut to a whole number.
		int places = 0;
		
		if (args.length > 1) {
			places = IntegerConverter.toInteger(args[1], 0);
		}
		
		BigDecimal bigDecimal = null;
		
		if (args[0] instanceof BigDecimal) {
			bigDecimal = (BigDecimal)args[0];
		}
		else if (args[0] instanceof String) {
			bigDecimal = new BigDecimal((String)args[0]);
		}
		else if (args[0] instanceof Double) {
			// valueOf goes through the double's decimal string, so 0.1 stays 0.1 rather than its
			// long binary expansion.
			bigDecimal = BigDecimal.valueOf(((Double)args[0]).doubleValue());
		}
		else if (args[0] instanceof Float) {
			bigDecimal = new BigDecimal(((Float)args[0]).toString());
		}
		else if (args[0] instanceof Long) {
			bigDecimal = new BigDecimal(((Long)args[0]).longValue());
		}
		else if (args[0] instanceof Integer) {
			bigDecimal = new BigDecimal(((Integer)args[0]).intValue());
		}
		else if (args[0] instanceof Short) {
			bigDecimal = new BigDecimal(((Short)args[0]).shortValue());
		}
		else {
			throw ConversionErrors.create("Function", ConversionErrors.localize("The parameter is not a numeric."), new Object[0]);
		}	
		
		// DOWN cuts toward zero: 2.789 gives 2.7 with one place, and -2.789 gives -2.7.
		return bigDecimal.setScale(places, RoundingMode.DOWN);		
	}
}
