package MelroTra;

import java.sql.Types;

/** NOW(): the current date and time. */
public class NowFunction extends AbstractFunction {
  public NowFunction() {
    super("NOW", Types.TIMESTAMP, 0, 0);
  }

  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    checkArguments(args);
    return DateValue.now();
  }

  @Override
  public boolean isDeterministic() {
    return false;
  }
}
