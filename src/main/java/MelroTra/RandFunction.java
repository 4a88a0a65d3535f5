/*
 * RAND takes zero or one argument and seeds a fresh Random on each call. An argument, converted to
 * an integer, makes the result repeatable. With no argument the seed is the current milliseconds,
 * so calls within the same millisecond return the same value.
 */
package MelroTra;

import java.util.Random;

public class RandFunction extends AbstractFunction {

    public RandFunction() {
        super("RAND", 8, 0, 1);
    }

    @Override
    public Object evaluate(EvalContext eval, Object[] arg) throws Exception {
        checkArguments(arg);
        if (arg.length == 0) {
            return currentRandom();
        }
        Object val = arg[0];
        return randomFor(IntegerConverter.convert(val, 0));
    }

    @Override
    public boolean isDeterministic() {
        return false;
    }

    private double currentRandom() {
        return randomFor(System.currentTimeMillis());
    }

    private double randomFor(long seed) {
        Random r = new Random(seed);
        return r.nextDouble();
    }
}
