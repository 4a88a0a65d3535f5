/*
 * Truncates a timestamp down to the start of a named date part. For week truncation, an optional
 * third argument names the first day of the week. The part name is lowercased and looked up in a
 * static table built once per class. Each returned value is a new DateValue built from the fields
 * of the converted second argument. A null or empty part name throws, a null timestamp returns
 * null, and a name missing from the table throws in the default branch.
 */
package MelroTra;

import java.util.Hashtable;

/*** implements date_trunc(text,[timestamp|datetime [,firstday]])
 *
 */
public class DateTruncFunction2 extends AbstractFunction
{
    /**
     * Maps "dayofyear", "weekday" and "day" to the same DAY truncation.
     */
    private static final Hashtable<String, DatePart> dateParts;
    
    static {
        dateParts = new Hashtable<String, DatePart>();
        dateParts.put("millennium", DatePart.MILLENNIUM);
        dateParts.put("century",    DatePart.CENTURY);
        dateParts.put("decade",     DatePart.DECADE);
        dateParts.put("year",       DatePart.YEAR);
        dateParts.put("quarter",    DatePart.QUARTER);
        dateParts.put("month",      DatePart.MONTH);
        dateParts.put("week",       DatePart.WEEK);
        dateParts.put("dayofyear",  DatePart.DAY);
        dateParts.put("weekday",    DatePart.DAY);
        dateParts.put("day",        DatePart.DAY);
        dateParts.put("hour",       DatePart.HOUR);
        dateParts.put("minute",     DatePart.MINUTE);
        dateParts.put("second",     DatePart.SECOND);
    }
    
    public DateTruncFunction2()
    {
        super("DATE_TRUNC2", java.sql.Types.TIMESTAMP, 2, 3);
    }

    @Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception
	{
		checkArguments(args);
		
		if (isNull(args[0]) || IntegerConverter.asString(args[0],(String)null).length() <= 0)
			throw ConversionErrors.create("Function",ConversionErrors.localize("The date part cannot be null."),new Object[]{});
        else if (isNull(args[1]))
            return null;
        else
        {
			// Defaults to 0 (sunday); a null or unrecognised day name leaves it at 0.
			int firstDayOfWeek = 0;
			if (args.length > 2 && !isNull(args[2]))
			{
				String temp = IntegerConverter.asString(args[2],(String)null);
				if (StringUtils.equalsIgnoreCase(temp,"sunday"))
					firstDayOfWeek = 0;
				else if (StringUtils.equalsIgnoreCase(temp,"monday"))
					firstDayOfWeek = 1;
				else if (StringUtils.equalsIgnoreCase(temp,"tuesday"))
					firstDayOfWeek = 2;
				else if (StringUtils.equalsIgnoreCase(temp,"wednesday"))
					firstDayOfWeek = 3;
				else if (StringUtils.equalsIgnoreCase(temp,"thursday"))
					firstDayOfWeek = 4;
				else if (StringUtils.equalsIgnoreCase(temp,"friday"))
					firstDayOfWeek = 5;
				else if (StringUtils.equalsIgnoreCase(temp,"saturday"))
					firstDayOfWeek = 6;
			}
			
            DateValue dt = IntegerConverter.asDateTime(args[1],(DateValue)null);

            // get the date part
            DatePart datePart = DatePart.NONE;
            String partName = IntegerConverter.asString(args[0],(String)null).toLowerCase();
            if (dateParts.containsKey(partName))
                datePart = dateParts.get(partName.toLowerCase());
            
            switch (datePart)
            {
                case MILLENNIUM :
                    {
                        // Integer division drops the lower digits, e.g. year 2024 gives 1000 * 2 =
                        // 2000, then January 1.
                        int subTrunc = 1000 * (dt.getYear() / 1000);
                        return new DateValue(subTrunc,1,1);
                    }
                case CENTURY :
                    {
                        int subTrunc = 100 * (dt.getYear() / 100);
                        return new DateValue(subTrunc,1,1);
                    }
                case DECADE :
                    {
                        int subTrunc = 10 * (dt.getYear() / 10);
                        return new DateValue(subTrunc,1,1);
                    }
                case YEAR:
                    return new DateValue(dt.getYear(),1,1);
                case QUARTER:
                    {
                        // Maps a month to its quarter's first month, e.g. month 8 gives ((7 / 3) *
                        // 3) + 1 = 7.
                        int quarterMonth = (((dt.getMonth() -1) / 3) * 3) + 1;
                        return new DateValue(dt.getYear(),quarterMonth,1);
                    }
                case MONTH:
                    return new DateValue(dt.getYear(),dt.getMonth(),1);
				case WEEK:
					{
						int cached = dt.getDayOfWeek();
						// Days to step back to the most recent first day; e.g. day 3 with first
						// day 1 gives 2, and day 0 with first day 1 gives (0 - 1) + 7 = 6, while
						// equal days give 0.
						int diff = 0;
						if(cached > firstDayOfWeek)
							diff = cached - firstDayOfWeek;
						else if (cached < firstDayOfWeek)
							diff = (cached - firstDayOfWeek) + 7;
						
						// Rebuilding from year, month and day drops the time before the shift, so
						// the result is midnight.
						dt = new DateValue(dt.getYear(),dt.getMonth(),dt.getDayOfMonth());
						dt.addDays(-diff);
					}
					return dt;
                case DAY:
                    return new DateValue(dt.getYear(),dt.getMonth(),dt.getDayOfMonth());
                case HOUR:
                    return new DateValue(dt.getYear(),dt.getMonth(),dt.getDayOfMonth(),dt.getHour(),0,0);
                case MINUTE:
                    return new DateValue(dt.getYear(),dt.getMonth(),dt.getDayOfMonth(),dt.getHour(),dt.getMinute(),0);
                case SECOND:
                    return new DateValue(dt.getYear(),dt.getMonth(),dt.getDayOfMonth(),dt.getHour(),dt.getMinute(),dt.getSecond());
                default:
					throw ConversionErrors.create("Function",ConversionErrors.localize("Invalid date-part string."),new Object[]{});
            }
        }
	}
}
