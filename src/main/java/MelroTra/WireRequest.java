package MelroTra;

/** A client command of the MySQL protocol on a prepared statement: its type, the statement id, a parameter index and data. */
final class WireRequest {
  private final int type;
  private final long id;
  private final int parameterIndex;
  private final byte[] data;

  WireRequest(int type, long id, int parameterIndex, byte[] data) {
    this.type = type;
    this.id = id;
    this.parameterIndex = parameterIndex;
    this.data = data;
  }

  static String describe(int type) {
    return type == 24 ? "COM_STMT_SEND_LONG_DATA" : "COMMAND " + type;
  }

  int getType() {
    return type;
  }

  long getId() {
    return id;
  }

  int getParameterIndex() {
    return parameterIndex;
  }

  byte[] getData() {
    return data;
  }
}
