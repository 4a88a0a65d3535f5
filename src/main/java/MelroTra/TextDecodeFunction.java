/*
 * TEXT_DECODE takes exactly two arguments, a byte array and a charset name, and returns the bytes
 * decoded as a String. A wrong type in either place raises error 327684.
 */
package MelroTra;

import java.nio.charset.Charset;

public class TextDecodeFunction extends AbstractFunction {

    public TextDecodeFunction() {
        super("TEXT_DECODE", 12, 2, 2);
    }

    @Override
    public Object evaluate(EvalContext eval, Object[] arg) throws Exception {
        checkArguments(arg);
        Object expr = arg[0];
        Object cs = arg[1];
        if (isNull(expr) || isNull(cs))
            return 0;
        if (!(expr instanceof byte[]))
            throw ExceptionFactory.create(
                ErrorMessages.format("TEXT_DECODE requires a binary array as the first input.").withCode(327684).build());
        if (!(cs instanceof String))
            throw ExceptionFactory.create(
                ErrorMessages.format("TEXT_DECODE requires a Charset name as the second input.").withCode(327684).build());
        // Charset.forName throws for malformed or unsupported charset names.
        Charset charset = Charset.forName((String) cs);
        return new String((byte[]) expr, charset);
    }

}
