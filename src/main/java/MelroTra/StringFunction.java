package MelroTra;

/** A SQL function over the text of its arguments, giving text. */
interface StringFunction {
  String evaluate(String[] params) throws DateException;
}
