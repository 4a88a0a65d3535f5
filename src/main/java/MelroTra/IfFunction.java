/*
 * Script function that compares two decimal values and returns one of two strings.
 */
package MelroTra;

import java.math.BigDecimal;

public class IfFunction extends MathFunction implements ScriptFunction {
  @Override
  public String evaluate(String name, String[] params) throws DateException {
    if (params.length < 1) {
      throw new DateException(StringUtils.getClassName(this), "You must set one parameter.");
    }
    String successRet = params != null && params.length > 1 ? params[1] : "true";
    String failRet = params != null && params.length > 2 ? params[2] : "false";

    // BigDecimal.ZERO is passed to parseDecimal as the fallback value for both operands.
    BigDecimal scurrent = DecimalParser.parseDecimal(name, BigDecimal.ZERO);
    BigDecimal svalue = DecimalParser.parseDecimal(params[0], BigDecimal.ZERO);

    // Strict greater-than: name "5" with params {"5", "yes", "no"} gives "no", and name "6" gives
    // "yes".
    return scurrent.compareTo(svalue) > 0 ? successRet : failRet;
  }
}
