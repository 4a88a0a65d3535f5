/*
 * Implements EXTRACT(part, value), which returns the year, month, day, hour, minute or second of a
 * date as an Integer. The part name is lower-cased before it is looked up in a fixed table, so
 * 'Hour' and 'HOUR' both match.
 */
package MelroTra;

import java.util.Hashtable;

public class ExtractFunction extends AbstractFunction {

	private static final Hashtable<String, DatePart> DATE_PART_MAP = new Hashtable<String, DatePart>();
	static {
		DATE_PART_MAP.put("year", DatePart.YEAR);
		DATE_PART_MAP.put("month", DatePart.MONTH);
		DATE_PART_MAP.put("day", DatePart.DAY);
		DATE_PART_MAP.put("hour", DatePart.HOUR);
		DATE_PART_MAP.put("minute", DatePart.MINUTE);
		DATE_PART_MAP.put("second", DatePart.SECOND);
	}

	public ExtractFunction() {
		super("EXTRACT", 4, 2, 2);
	}

	@Override
	public Object evaluate(EvalContext owner, Object[] args) throws Exception {
		checkArguments(args);

		// A null or empty part is an error, unlike a null value, which yields null below.
		if (isNull(args[0]) || IntegerConverter.asString(args[0], (String) null).length() <= 0
			) {
			throw ConversionErrors.create("Function", ConversionErrors.localize("The date part cannot be null."), new Object[0]);
		} else {
			String datePart = IntegerConverter.asString(args[0], (String) null).toLowerCase();
			// Convert the second argument to a datetime
			DateValue datetime;

			// A missing value yields a null result instead of an error.
			if (isNull(args[1]))
				return null;

			if (args[1] instanceof DateValue)
				datetime = (DateValue) args[1];
			else {
				// Values that are not already a DateValue are converted through their string form,
				// and an empty string also yields null.
				String temp = IntegerConverter.asString(args[1], (String) null);

				if (StringUtils.isEmpty(temp))
					return null;

				datetime = IntegerConverter.asDateTime((Object) temp, (DateValue) null);
			}
			// Example: part 'Minute' becomes 'minute', maps to MINUTE and returns the value's
			// minute, while 'week' is not in the table and throws the not supported error naming
			// it.
			if (DATE_PART_MAP.containsKey(datePart)) {
				switch (DATE_PART_MAP.get(datePart)) {
					case YEAR:
						return Integer.valueOf(datetime.getYear());
					case MONTH:
						return Integer.valueOf(datetime.getMonth());
					case DAY:
						return Integer.valueOf(datetime.getDayOfMonth());
					case HOUR:
						return Integer.valueOf(datetime.getHour());
					case MINUTE:
						return Integer.valueOf(datetime.getMinute());
					case SECOND:
						return Integer.valueOf(datetime.getSecond());
					default:
						throw ConversionErrors.create("Function", ConversionErrors.localize("Invalid date-part string."), new Object[0]);
				}
			} else {
				throw ConversionErrors.create("Function", ConversionErrors.localize("The parameter '{0}' is not supported!", new Object[] { datePart }), new Object[0]);
			}

		}
	}
}
