/*
 * Implements TO_DAYS, which converts its single argument to a date and returns that date's
 * difference from 1582-10-15 plus a fixed offset of 578101.
 */
package MelroTra;

public class ToDaysFunction extends AbstractFunction {
    private static DateValue GREGORIAN_START
            = new DateValue(1582, 10, 15, 0, 0, 0);
    private static int GREGORIAN_OFFSET = 578101;
    
    public ToDaysFunction() {
        super("TO_DAYS", 4, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] arguments)
            throws Exception {
        checkArguments(arguments);
        return toDays(IntegerConverter.asDateTime(arguments[0], (DateValue) null));
    }

    private Object toDays(DateValue date) throws DateException {
        // A null date yields null rather than an error.
        if (date == null)
            return null;
        else if (date.toTicks() >= GREGORIAN_START.toTicks()) {
            return (int) date.differenceIn(GREGORIAN_START, 0)
                       + GREGORIAN_OFFSET;
        }
        // Dates before 1582-10-15 raise an error instead of returning a count.
        throw ConversionErrors.create("Function",
            "The parameter '{0}' shouldn't be earlier than 1582-10-15, since for " +
            "date earlier than 1582-10-15, the TO_DAYS function is not reliable.",
            new Object[] {date.toString()});
    }
}
