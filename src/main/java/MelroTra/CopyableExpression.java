/*
 * Expression whose copy builds a fresh instance from the same config, and whose clone simply
 * returns that copy.
 */
package MelroTra;

class CopyableExpression extends ExpressionBase {


    public CopyableExpression(ExpressionConfig cfg) {

        super(cfg);

        // A null config, or one without options, falls back to the default dialect's options.
        if (cfg == null || cfg.getOptions() == null)

            setOptions(Dialect.DEFAULT.defaultOptions());

        else

            setOptions(cfg.getOptions());

    } // CopyableExpression();


    @Override
    public ExpressionBase copy() {

        return new CopyableExpression(getConfig());

    }


    @Override
    public Object clone() throws CloneNotSupportedException {

        return copy();

    }


}
