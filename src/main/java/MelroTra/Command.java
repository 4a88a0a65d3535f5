/*
 * Holds a MySQL client command code and turns codes into their protocol names for display.
 */
package MelroTra;

/** A client command of the MySQL protocol by its code. */
final class Command {
  private static final String[] NAMES = {"COM_SLEEP", "COM_QUIT", "COM_INIT_DB", "COM_QUERY", "COM_FIELD_LIST",
      "COM_CREATE_DB", "COM_DROP_DB", "COM_REFRESH", "COM_SHUTDOWN", "COM_STATISTICS", "COM_PROCESS_INFO",
      "COM_CONNECT", "COM_PROCESS_KILL", "COM_DEBUG", "COM_PING", "COM_TIME", "COM_DELAYED_INSERT",
      "COM_CHANGE_USER", "COM_BINLOG_DUMP", "COM_TABLE_DUMP", "COM_CONNECT_OUT", "COM_REGISTER_SLAVE",
      "COM_STMT_PREPARE", "COM_STMT_EXECUTE", "COM_STMT_SEND_LONG_DATA", "COM_STMT_CLOSE", "COM_STMT_RESET",
      "COM_SET_OPTION", "COM_STMT_FETCH", "COM_DAEMON", "COM_BINLOG_DUMP_GTID", "COM_RESET_CONNECTION"};
  private final int code;

  Command(int code) {
    this.code = code;
  }

  int getCode() {
    return code;
  }

  static String name(int code) {
    // The code indexes NAMES directly, so the array order must follow the protocol's numbering; a
    // code outside the table, such as 255 or -1, gets a generic label like "COMMAND 255".
    return code >= 0 && code < NAMES.length ? NAMES[code] : "COMMAND " + code;
  }
}
