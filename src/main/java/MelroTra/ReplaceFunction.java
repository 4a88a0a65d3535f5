/*
 * REPLACE function. It returns null when any argument is null or the source string is empty. An
 * empty search string returns the replacement text itself, so REPLACE('abc', '', 'x') gives 'x'.
 * Otherwise it substitutes through StringUtils.replace.
 */
package MelroTra;

public class ReplaceFunction extends AbstractFunction {

   public ReplaceFunction() {
      super("REPLACE", 12, 3, 3);
   }

   @Override
   public Object evaluate(EvalContext context, Object [] args) throws Exception {
      checkArguments(args);
      
      if (isNull(args[0]) || isNull(args[1]) || isNull(args[2])) {       
         return null;
      }
      
      String string = IntegerConverter.asString(args[0], (String)null);
      if (StringUtils.isEmpty(string)) {
         return null;
      }
      
      String find = IntegerConverter.asString(args[1], (String)null);
      if (StringUtils.isEmpty(find)) {
         return IntegerConverter.asString(args[2], (String)null);
      }
      
      return StringUtils.replace(string, find, IntegerConverter.asString(args[2], (String)null));
   }

}
