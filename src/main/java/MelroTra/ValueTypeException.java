package MelroTra;

/** A typed value was read as another type, or its data is short. */
class ValueTypeException extends RuntimeException {
  private final int code;

  ValueTypeException(int code, String message) {
    super(message);
    this.code = code;
  }

  int getCode() {
    return code;
  }
}
