/*
 * Implements SQL-style SUBSTRING over the string form of the first argument, with a 1-based start
 * and an optional length. Without a length, the result runs to the end of the text.
 */
package MelroTra;

public class SubstringFunction extends AbstractFunction
{
    public SubstringFunction() {
        super("SUBSTRING", 12, 2, 3);
    }
    
    @Override
    public Object evaluate(final EvalContext evalContext, final Object[] array) throws Exception {
        if (!this.checkArguments(array, true)) {
            return null;
        }
        final String text = IntegerConverter.asString(array[0], (String)null);
        // the start position is 1-based
        int start = IntegerConverter.toInteger(array[1], 0) - 1;
        if (start < 0) {
            start = 0;
        }
        // A start past the end yields an empty string instead of an error; for example, "abc" with
        // start 5 gives "".
        if (start >= text.length()) {
            return "";
        }
        int length = text.length() - start;
        if (array.length > 2) {
            length = IntegerConverter.toInteger(array[2], 0);
        }
        if (length < 0) {
            throw ConversionErrors.create("Function", ConversionErrors.localize("You must specify a positive number for the length."), new Object[0]);
        }
        // The end is clamped to the text's length: "hello" with start 2 and length 10 gives start
        // index 1, end min(5, 11) = 5, and so "ello".
        return text.substring(start, Math.min(text.length(), start + length));
    }
}
