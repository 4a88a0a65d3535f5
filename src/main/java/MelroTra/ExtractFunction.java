package MelroTra;

import java.util.Hashtable;

public class ExtractFunction extends FunctionBase {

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
		checkArgs(args);

		if (isNull(args[0]) || IntegerConverter.asString(args[0], (String) null).length() <= 0
			) {
			throw FunctionErrors.create("Function", FunctionErrors.format("The date part cannot be null."), new Object[0]);
		} else {
			String datePart = IntegerConverter.asString(args[0], (String) null).toLowerCase();
			// Convert the second argument to a datetime
			DateTime datetime;

			if (isNull(args[1]))
				return null;

			if (args[1] instanceof DateTime)
				datetime = (DateTime) args[1];
			else {
				String temp = IntegerConverter.asString(args[1], (String) null);

				if (StringUtil.isEmpty(temp))
					return null;

				datetime = IntegerConverter.asDateTime((Object) temp, (DateTime) null);
			}
			if (DATE_PART_MAP.containsKey(datePart)) {
				switch (DATE_PART_MAP.get(datePart)) {
					case YEAR:
						return Integer.valueOf(datetime.getYear());
					case MONTH:
						return Integer.valueOf(datetime.getMonth());
					case DAY:
						return Integer.valueOf(datetime.getDay());
					case HOUR:
						return Integer.valueOf(datetime.getHour());
					case MINUTE:
						return Integer.valueOf(datetime.getMinute());
					case SECOND:
						return Integer.valueOf(datetime.getSecond());
					default:
						throw FunctionErrors.create("Function", FunctionErrors.format("Invalid date-part string."), new Object[0]);
				}
			} else {
				throw FunctionErrors.create("Function", FunctionErrors.format("The parameter '{0}' is not supported!", new Object[] { datePart }), new Object[0]);
			}

		}
	}
}
