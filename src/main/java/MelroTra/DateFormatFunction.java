/*
 * Implements DATE_FORMAT: it takes a date, or a string that parses as one, plus a format pattern,
 * copies the literal characters and replaces each %-directive with part of the date. evaluate
 * walks the pattern with a flag that marks a pending '%', and formats most directives through
 * DateValue.format or its getters. The %U week and the %X year come from the nested
 * WeekCalculator, which works on day counts from dayNumber and a weekday index, with mode bits
 * choosing how the first week of a year is found.
 */
package MelroTra;

// DATE_FORMAT
// %%
// A literal "%" character.
// %a
// Abbreviated weekday name (Sun..Sat).
// %b
// Abbreviated month name (Jan..Dec).
// %c
// Month, numeric (0..12).
// %d
// Day of the month, numeric (00..31).
// %e
// Day of the month, numeric (0..31).
// %f
// Microseconds (000000..999999).
// %H
// Hour (00..23).
// %h
// Hour (01..12).
// %I
// Hour (01..12).
// %i
// Minutes, numeric (00..59).
// %j
// Day of year (001..366).
// %k
// Hour (0..23).
// %l
// Hour (1..12).
// %m
// Month, numeric (00..12).
// %p
// AM or PM.
// %r
// Time, 12-hour (hh:mm:ss followed by AM or PM).
// %S
// Seconds (00..59).
// %s
// Seconds (00..59).
// %T
// Time, 24-hour (hh:mm:ss).
// %U
// Week of the year, two digits.
// %V
// Week of the year, two digits.
// %W
// Weekday name (Sunday..Saturday).
// %w
// Day of the week, numeric.
// %X
// Year for the week, numeric, four digits.
// %Y
// Year, numeric, four digits.
// %y
// Year, numeric (two digits).
// %D, %M, %u, %v and %x throw an exception; any other character after "%" is copied as is
public class DateFormatFunction extends AbstractFunction {

    public DateFormatFunction() {
        super("DATE_FORMAT", 12, 2, 2);
    }

    /**
     * Week arithmetic on day counts: mode bit 1 picks the weekday index base, bit 2 lets early
     * January days fall into the previous year's last week instead of week 0, and bit 4 chooses
     * whether any year start with weekday index other than 0, or only one at index 4 or later,
     * makes the opening partial week week 0.
     */
    public static class WeekCalculator {
        /**
         * yearOut, when it is not null, receives the year the week belongs to, which can be the
         * year before or after p_year.
         */
        public static int weekOfYear(int p_year, int p_month, int p_day, int mode, int[] yearOut) {
            long week;
            boolean behavior1 = (mode & 1) != 0;
            boolean behavior2 = (mode & 2) != 0;
            boolean behavior3 = (mode & 4) != 0;
            long dayNumber = dayNumber(p_year, p_month, p_day);
            long firstDayNumber = dayNumber(p_year, 1, 1);
            int weekday = weekdayIndex(firstDayNumber, !behavior1);
            // These are days of January that fall before the first week start. Example, mode 4 on
            // 2024-01-01: weekday is 1 and day 1 <= 6; bit 2 is clear and weekday is not 0, so the
            // result is week 0.
            if (p_month == 1 && p_day <= 7 - weekday) {
                if (!behavior2 && (behavior3 && weekday != 0 || !behavior3 && weekday >= 4)) {
                    if (yearOut != null) {
                        yearOut[0] = p_year;
                    }
                    return 0;
                }
                // With bit 2 set, the date is counted in the previous year's weeks: weekday and
                // firstDayNumber are shifted back by that year's length. Example, mode 6 on
                // 2024-01-01: p_year becomes 2023, weekday becomes (1 + 371 - 365) % 7 = 0 and
                // firstDayNumber drops by 365.
                behavior2 = true;
                int firstDayOfYear = daysInYear(--p_year);
                weekday = (int) ((long) (weekday + 371 - firstDayOfYear) % 7L);
                firstDayNumber -= firstDayOfYear;
            }
            // week is a day offset from the start of week 1: when the opening partial week is not
            // week 1, week 1 starts 7 - weekday days after January 1; otherwise it starts weekday
            // days before it.
            if (behavior3 && weekday != 0 || !behavior3 && weekday >= 4) {
                week = dayNumber - (firstDayNumber + (long) (7 - weekday));
            } else {
                week = dayNumber - (firstDayNumber - (long) weekday);
            }
            // Days from 364 onward may belong to week 1 of the next year, when that year's opening
            // week would count as week 1. In the mode 6 example, week is 365 and the next index is
            // (0 + 365) % 7 = 1, so the date stays in week 365 / 7 + 1 = 53 of 2023.
            if (behavior2 && week >= 7 * 52) {
                weekday = (weekday + WeekCalculator.daysInYear(p_year)) % 7;
                if (!behavior3 && weekday < 4 || behavior3 && weekday == 0) {
                    if (yearOut != null) {
                        yearOut[0] = p_year + 1;
                    }
                    return 1;
                }
            }
            if (yearOut != null) {
                yearOut[0] = p_year;
            }
            return (int) (week / 7L + 1L);
        }

        /**
         * Leap years follow divisibility by 4, 100 and 400, and year 0 is fixed at 365 days.
         */
        private static int daysInYear(int p_year) {
            if (p_year == 0) {
                return 365;
            }
            if ((p_year & 3) == 0 && (p_year % 100 != 0 || p_year % 400 == 0 && p_year != 0)) {
                return 366;
            }
            return 365;
        }

        private static long dayNumber(int p_year, int p_month, int p_day) {
            long numberDays;

            // Year 0 with month 0 is treated as the zero date and gives day 0.
            if (p_year == 0 && p_month == 0) {
                return 0L;
            }
            // Starts from 365 days per year and 31 per month, then corrects for shorter months
            // after February and for leap days, with January and February counted against the
            // previous year. Example: 2024-01-01 gives 738761 + 505 - 15 = 739251.
            long delta = 365L * p_year + 31L * p_month + p_day - 31L;
            long deltaYear = (long) p_year;
            if (p_month <= 2) {
                --deltaYear;
            } else {
                delta -= (4L * (long) p_month + 23L) / 10L;
            }
            long temp = (int) ((deltaYear / 100L + 1L) * 3L) / 4;
            numberDays = delta + deltaYear / 4L - (long) temp;
            return numberDays;
        }

        private static int weekdayIndex(long dayOfTheYear, boolean mondayFirst) {
            // The day count is shifted by 5, plus 1 when mondayFirst is true, then taken modulo 7;
            // day 739251 with mondayFirst true gives 1.
            return (int) ((dayOfTheYear + 5L + (mondayFirst ? 1L : 0L)) % 7L);
        }
    }

    @Override
    public Object evaluate(EvalContext evalContext, Object[] args) throws Exception {
        checkArguments(args);
        // A null date argument or a blank pattern yields null rather than an error.
        if (isNull(args[0])) return null;
        String formatParam = IntegerConverter.asString(args[1], (String) null);
        if (StringUtils.isBlank(formatParam)) return null;
        DateValue date = null;
        if (args[0] instanceof String) {
            try {
                // A string that fails to parse is swallowed and gives a null result, as does any
                // argument that is neither a String nor a DateValue.
                date = DateValue.parse((String) args[0]);
            } catch (Exception e) {
                // do not propagate exception
            }
        } else if (args[0] instanceof DateValue) {
            date = (DateValue) args[0];
        }
        if (date == null) return null;
        StringBuilder result = new StringBuilder();
        // isFormat is true right after an unconsumed '%', so the next character is read as a
        // directive; a '%' at the very end is dropped, so "ab%" gives "ab".
        boolean isFormat = false;
        for (int i = 0; i < formatParam.length(); i++) {
            char c = formatParam.charAt(i);
            if (c == '%' && !isFormat) isFormat = true;
            else {
                if (isFormat) {
                    switch (c) {
                        // '%%' emits one percent sign and clears the flag, so "%%Y" outputs the
                        // literal "%Y".
                        case '%' -> result.append("%");
                        case 'y' -> result.append(date.format("yy"));
                        case 'Y' -> result.append(date.format("yyyy"));
                        case 'm' -> result.append(date.format("MM"));
                        // %c, %e and %k append the raw getter values without padding, unlike the
                        // zero-padded directives around them.
                        case 'c' -> result.append(date.getMonth());
                        case 'd' -> result.append(date.format("dd"));
                        case 'e' -> result.append(date.getDayOfMonth());
                        case 'T' -> result.append(date.format("HH:mm:ss"));
                        case 'r' -> result.append(date.format("hh:mm:ss a"));
                        case 'H' -> result.append(date.format("HH"));
                        case 'h' -> result.append(date.format("hh"));
                        case 'I' -> result.append(date.format("hh"));
                        case 'i' -> result.append(date.format("mm"));
                        case 'k' -> result.append(date.getHour());
                        case 'l' -> result.append(date.format("h"));
                        case 'S' -> result.append(date.format("ss"));
                        case 's' -> result.append(date.format("ss"));
                        case 'p' -> {
                            // AM or PM is chosen from the 24-hour value, so hour 12 gives PM.
                            if (date.getHour() >= 12) {
                                result.append("PM");
                            } else {
                                result.append("AM");
                            }
                        }
                        case 'W' -> result.append(date.format("dddd"));
                        case 'a' -> result.append(date.format("ddd"));
                        case 'w' -> result.append(date.getDayOfWeek());
                        case 'b' -> result.append(date.format("MMM"));
                        case 'M' ->
                                throw ConversionErrors.create("Function", ConversionErrors.localize("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[]{"%M"}), new Object[0]);
                        case 'D' ->
                                throw ConversionErrors.create("Function", ConversionErrors.localize("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[]{"%D"}), new Object[0]);
                        case 'j' -> {
                            // day of year
                            result.append(String.format("%03d", date.getDayOfYear()));
                        }
                        case 'f' -> {
                            // microseconds
                            result.append(String.format("%06d", date.getTotalNanos() / 1000));
                        }
                        case 'V' -> {
                            // %V uses DateValue's own week number, not WeekCalculator.
                            result.append(String.format("%02d", date.getWeekOfYear()));
                        }
                        case 'v' ->
                                throw ConversionErrors.create("Function", ConversionErrors.localize("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[]{"%v"}), new Object[0]);
                        case 'U' -> {
                            // %U runs WeekCalculator with mode 4 and pads to two digits, so
                            // 2024-01-01 gives "00".
                            int mysqlWeek = WeekCalculator.weekOfYear(date.getYear(), date.getMonth(), date.getDayOfMonth(), 4, null);
                            result.append(String.format("%02d", mysqlWeek));
                        }
                        case 'u' ->
                                throw ConversionErrors.create("Function", ConversionErrors.localize("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[]{"%u"}), new Object[0]);
                        case 'X' -> {
                            int[] year = new int[1];
                            // %X uses mode 6 and prints only the week's year, padded to four
                            // digits; 2024-01-01 prints 2023.
                            WeekCalculator.weekOfYear(date.getYear(), date.getMonth(), date.getDayOfMonth(), 6, year);
                            result.append(String.format("%04d", year[0]));
                        }
                        case 'x' ->
                                throw ConversionErrors.create("Function", ConversionErrors.localize("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[]{"%x"}), new Object[0]);
                        // An unknown directive letter is copied without its '%', so "%Q" yields
                        // "Q".
                        default -> result.append(c);
                    }
                } else {
                    result.append(c);
                }
                // Any consumed character, literal or directive, ends directive mode.
                isFormat = false;
            }
        }
        return result.toString();
    }
}
