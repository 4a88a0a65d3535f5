/*
 * Implements STRING_COMPARE, which compares two values as strings, optionally ignoring case
 * according to a third argument. A null orders after any non-null value.
 */
package MelroTra;

public class StringCompareFunction extends AbstractFunction {
    public StringCompareFunction() {
        super("STRING_COMPARE", 4, 2, 3);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] inputargs) throws Exception {
        boolean caseInsensitive = false;

        // The third argument is optional and is parsed as a boolean, falling back to false.
        if(inputargs.length > 2) {
            caseInsensitive = StringUtils.toBoolean((String)inputargs[2], false);
        }
	
        // A null first argument against a value gives 1, a value against null gives -1 and two
        // nulls give 0, so nulls sort last.
        if(isNull(inputargs[0]) && !isNull(inputargs[1])) {
            return 1;
        } else if(!isNull(inputargs[0]) && isNull(inputargs[1])) {
            return -1;
        } else if(isNull(inputargs[0]) && isNull(inputargs[1])) {
            return 0;
        }

        if (caseInsensitive) {
            // Both arguments are non-null here, and each is converted to text before the
            // comparison.
            return StringUtils.compare(IntegerConverter.asString(inputargs[0], ""), IntegerConverter.asString(inputargs[1], ""), true);
        } else {
            return StringUtils.compare(IntegerConverter.asString(inputargs[0], ""), IntegerConverter.asString(inputargs[1], ""), false);
        }
    }
}
