package MelroTra;

/** Reads function arguments as numbers, text and dates, with a default for NULL. */
final class IntegerConverter {
  private IntegerConverter() {
  }

  static double asDouble(Object value, double defaultValue) throws Exception {
    return value == null ? defaultValue : (Double) DefaultValueConverter.defaultInstance.convertToDouble(value, defaultValue);
  }

  static long convert(Object value, long defaultValue) throws Exception {
    return value == null ? defaultValue : (Long) DefaultValueConverter.defaultInstance.convertToLong(value, defaultValue);
  }

  static int toInteger(Object value, int defaultValue) throws Exception {
    return value == null ? defaultValue : (Integer) DefaultValueConverter.defaultInstance.convertToInt(value, defaultValue);
  }

  static String asString(Object value, String defaultValue) throws Exception {
    return DefaultValueConverter.defaultInstance.convertToString(value, defaultValue);
  }

  static DateValue asDateTime(Object value, DateValue defaultValue) throws Exception {
    return (DateValue) DefaultValueConverter.defaultInstance.convertToDateTime(value, defaultValue);
  }
}
