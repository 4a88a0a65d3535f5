package MelroTra;

/** The base of the functions in their text form (StringFunction); StringFunctionCall registers them by name. */
abstract class FunctionBase {
}
