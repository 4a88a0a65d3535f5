package MelroTra;

/** A result set refuses a read: an index out of range, or a value it cannot give. */
class QueryException extends DateException {
  QueryException(int code, String message) {
    super(String.valueOf(code), message);
  }
}
