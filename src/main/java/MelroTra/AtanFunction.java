/*
 * Computes the arctangent of one argument with Math.atan, after converting it to a double; a null
 * argument returns null.
 */
package MelroTra;

public class AtanFunction extends AbstractFunction
{
    public AtanFunction()
    {
        super("ATAN", java.sql.Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception
    {
        checkArguments(args);

        if (isNull(args[0]))
            return null;
        else
            return toResult(
                Math.atan(IntegerConverter.asDouble(args[0], (double)0))
            );
    }
}
