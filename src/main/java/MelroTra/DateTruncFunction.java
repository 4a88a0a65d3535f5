/*
 * Implements DATE_TRUNC, which takes a datetime and an optional unit name and returns a new
 * DateValue with every field below that unit cleared. evaluate converts the arguments, looks the
 * name up in the unitsByName table filled at class load, and passes the DatePart to truncate,
 * which builds a fresh value. A null first argument yields null.
 */
package MelroTra;

import java.sql.Types;
import java.util.Hashtable;

public class DateTruncFunction extends AbstractFunction {
  /**
   * Maps unit names to DatePart values; Hashtable lookup is exact, so names match
   * case-sensitively, and several names share one part.
   */
  private static final Hashtable<String,DatePart> unitsByName=new Hashtable<String,DatePart>();

  public DateTruncFunction() {
    super("DATE_TRUNC",Types.TIMESTAMP,1,2);
  }  

  @Override
  public Object evaluate(EvalContext context,Object[] parameters) throws Exception {
    checkArguments(parameters);
    Object first=parameters[0];
    if (isNull(first)) {
      return null;
    }    
    DateValue datetime=IntegerConverter.asDateTime(first,null);
    String timeStr=null;
    if (parameters.length>1) {
      timeStr=IntegerConverter.asString(parameters[1],(String)null);
    }else{
      // With no unit argument the default "DD" maps to DAY, dropping the time of day.
      timeStr="DD";
    }    
    // A name absent from the table leaves NONE, which no case in truncate handles, so the default
    // branch raises the invalid date-part error.
    DatePart unit=DatePart.NONE;
    if (unitsByName.containsKey(timeStr)) {
      unit=unitsByName.get(timeStr);          
    }
    return DateTruncFunction.truncate(datetime,unit);
  }  

  public static DateValue truncate(DateValue date, DatePart unit) throws Exception {
    switch (unit) {
    case FIRST_YEAR_OF_THE_CENTURY:
        int year=date.getYear();
        if (year>99) {
          // Rounds down to the century and adds one, so 1987 gives 1901 and 2000 gives 2001; years
          // up to 99 are kept as they are.
          year=(year/100*100)+1;
        }      
        return new DateValue(year, 1, 1, 0, 0, 0);
    case YEAR:
        return new DateValue(date.getYear(), 1, 1, 0, 0, 0);
    case QUARTER:
        int month = date.getMonth();
        // Moves back to the quarter's first month: for August, 8 - ((8 - 1) % 3) = 7, July.
        month = month - ((month - 1) % 3);          
        return new DateValue(date.getYear(), month, 1, 0, 0, 0);    
    case MONTH:
        return new DateValue(date.getYear(), date.getMonth(), 1, 0, 0, 0);
    case WEEKDAY_OF_THE_YEAR:  
        DateValue temp = (DateValue)date.clone();        
        int weekDayOfYear=new DateValue(temp.getYear(), 1, 1, 0, 0, 0).getDayOfWeek();
        int weekDay=temp.getDayOfWeek();
        // Shifts the date to a day with the same weekday number as January 1; if January 1 has
        // number 2 and the date 5, it moves back 3 days, and forward when the date's number is
        // lower.
        int compensation = weekDayOfYear-weekDay;
        temp.addDays(compensation);
        return new DateValue(temp.getYear(), temp.getMonth(), temp.getDayOfMonth(), 0, 0, 0);
    case WEEKDAY_OF_THE_MONTH:  
        temp = (DateValue)date.clone();
        // Same shift as the week-of-year case, aligned to the weekday of the month's first day.
        int weekDayOfMonth=new DateValue(temp.getYear(), temp.getMonth(), 1, 0, 0, 0).getDayOfWeek();
        weekDay=temp.getDayOfWeek();
        compensation = weekDayOfMonth-weekDay;
        temp.addDays(compensation);
        return new DateValue(temp.getYear(), temp.getMonth(), temp.getDayOfMonth(), 0, 0, 0); 
    case DAY:
        return new DateValue(date.getYear(), date.getMonth(), date.getDayOfMonth(), 0, 0, 0);
    case WEEK:    
    case FIRST_DAY_OF_WEEK: 
        temp = (DateValue)date.clone();
        // Steps back by the weekday number, landing on the day numbered zero; a number of 3 moves
        // back three days.
        temp.addDays(-temp.getDayOfWeek());      
        return new DateValue(temp.getYear(), temp.getMonth(), temp.getDayOfMonth(), 0, 0, 0);
    case HOUR:
        return new DateValue(date.getYear(), date.getMonth(), date.getDayOfMonth(), date.getHour(), 0, 0);
    case MINUTE:
        return new DateValue(date.getYear(), date.getMonth(), date.getDayOfMonth(), date.getHour(), date.getMinute(), 0);
    case SECOND:
        return new DateValue(date.getYear(), date.getMonth(), date.getDayOfMonth(), date.getHour(), date.getMinute(), date.getSecond());
    case MILLISECOND:
        return new DateValue(date.getYear(), date.getMonth(), date.getDayOfMonth(), date.getHour(), date.getMinute(), date.getSecond(), date.getMillisecond());      
    default:
        throw ConversionErrors.create("Function",ConversionErrors.localize("Invalid date-part string."),new Object[]{});
    }
  }
  
  static{
    unitsByName.put("CC",DatePart.FIRST_YEAR_OF_THE_CENTURY);
    unitsByName.put("SCC",DatePart.FIRST_YEAR_OF_THE_CENTURY);
    unitsByName.put("SYYYY",DatePart.YEAR);
    unitsByName.put("YYYY",DatePart.YEAR);
    unitsByName.put("YEAR",DatePart.YEAR);
    unitsByName.put("SYEAR",DatePart.YEAR);
    unitsByName.put("YYY",DatePart.YEAR);
    unitsByName.put("YY",DatePart.YEAR);
    unitsByName.put("Y",DatePart.YEAR);    
    unitsByName.put("Q",DatePart.QUARTER);
    unitsByName.put("MONTH",DatePart.MONTH);
    unitsByName.put("MON",DatePart.MONTH);
    unitsByName.put("MM",DatePart.MONTH);
    unitsByName.put("RM",DatePart.MONTH);    
    unitsByName.put("WW",DatePart.WEEKDAY_OF_THE_YEAR);
    unitsByName.put("W",DatePart.WEEKDAY_OF_THE_MONTH);    
    unitsByName.put("DDD",DatePart.DAY);
    unitsByName.put("DD",DatePart.DAY);
    unitsByName.put("J",DatePart.DAY);    
    unitsByName.put("DAY",DatePart.FIRST_DAY_OF_WEEK);
    unitsByName.put("DY",DatePart.FIRST_DAY_OF_WEEK);
    unitsByName.put("D",DatePart.FIRST_DAY_OF_WEEK);    
    unitsByName.put("HH",DatePart.HOUR);
    unitsByName.put("HH12",DatePart.HOUR);
    unitsByName.put("HH24",DatePart.HOUR);    
    unitsByName.put("MI",DatePart.MINUTE);    
  }
}
