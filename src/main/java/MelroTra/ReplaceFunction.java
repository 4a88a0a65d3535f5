package MelroTra;

public class ReplaceFunction extends AbstractFunction {

   public ReplaceFunction() {
      super("REPLACE", 12, 3, 3);
   }

   @Override
   public Object evaluate(EvalContext context, Object [] args) throws Exception {
      checkArgs(args);
      
      if (isNull(args[0]) || isNull(args[1]) || isNull(args[2])) {       
         return null;
      }
      
      String string = IntegerConverter.asString(args[0], (String)null);
      if (StringUtil.isEmpty(string)) {
         return null;
      }
      
      String find = IntegerConverter.asString(args[1], (String)null);
      if (StringUtil.isEmpty(find)) {
         return IntegerConverter.asString(args[2], (String)null);
      }
      
      return StringUtil.replace(string, find, IntegerConverter.asString(args[2], (String)null));
   }

}
