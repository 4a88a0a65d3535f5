/*
 * Implements RTRIM: after checkArguments validates the call, it converts the single argument to a
 * string, with null as the fallback, and right-trims it through StringUtils.
 */
package MelroTra;

public class RtrimFunction extends AbstractFunction {

	public RtrimFunction()
    {
        super("RTRIM", 12, 1, 1);
    }
    @Override
    public Object evaluate(EvalContext context, Object[] parameters) throws Exception
    {
        checkArguments(parameters);
        String str = IntegerConverter.asString(parameters[0], (String) null);
        return StringUtils.rtrim(str);
    }
}
