package MelroTra;

/**
 * FLOOR (X)
 * <p>
 * Returns the largest integer value not greater than X.
 */
public class FloorFunction extends FunctionBase implements StringFunction {
  @Override
  public String evaluate(String[] params)
      throws DateException {
    if (params.length != 1)
      throw ConversionErrors.create("FLOOR",
          "You must set one parameter.", new Object[] {});

    // The parsed number is returned in array[0].
    double[] array = new double[1];
    if (!NumericHelper.tryParse(params[0], array))
      NumericHelper.reportInvalidArgument("FLOOR", params[0]);

    return "" + NumericHelper.format(Math.floor(array[0]));
  }
}
