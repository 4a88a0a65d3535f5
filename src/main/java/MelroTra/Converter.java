package MelroTra;

/** Converts values to the types that columns and parameters ask for, and formats them as text. */
public interface Converter {
  Object convert(Object value, int targetType, int scale) throws DateException;

  String formatValue(Object value);
}
