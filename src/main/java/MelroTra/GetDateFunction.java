/*
 * Provides GETDATE as an argument-free alias: after checking arguments it returns what a new
 * NowFunction evaluates to.
 */
package MelroTra;

import java.sql.Types;

public class GetDateFunction extends AbstractFunction {
  public GetDateFunction() {
    super("GETDATE",Types.TIMESTAMP,0,0);
  }  

  @Override
  public Object evaluate(EvalContext context,Object[] parameters)throws Exception {
    checkArguments(parameters);    
    NowFunction function=new NowFunction();
    return function.evaluate(context,parameters);
  }
}
