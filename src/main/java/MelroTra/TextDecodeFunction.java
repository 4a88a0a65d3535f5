package MelroTra;

import java.nio.charset.Charset;

public class TextDecodeFunction extends AbstractFunction {

    public TextDecodeFunction() {
        super("TEXT_DECODE", 12, 2, 2);
    }

    @Override
    public Object evaluate(EvalContext eval, Object[] arg) throws Exception {
        validateArgs(arg);
        Object expr = arg[0];
        Object cs = arg[1];
        if (isNullArg(expr) || isNullArg(cs))
            return 0;
        if (!(expr instanceof byte[]))
            throw ExceptionFactory.create(
                new ConnectionException.Builder().code(327684).message("TEXT_DECODE requires a binary array as the first input.").build());
        if (!(cs instanceof String))
            throw ExceptionFactory.create(
                new ConnectionException.Builder().code(327684).message("TEXT_DECODE requires a Charset name as the second input.").build());
        Charset charset = Charset.forName((String) cs);
        return new String((byte[]) expr, charset);
    }

}
