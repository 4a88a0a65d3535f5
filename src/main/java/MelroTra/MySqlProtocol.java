package MelroTra;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.TreeMap;

/** The MySQL wire protocol (handshake v10, mysql_native_password, text and binary result sets). */
class MySqlProtocol extends RemotingProtocol {
  private final Map<String, String> variables = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private RemotingConnection connection;

  public void setConnection(RemotingConnection connection) {
    this.connection = connection;
  }

  /** The system variables a client reads at its start; [mysql_vars] of the ini file override them. */
  public void initialize() {
    String[] defaults = {"version", "8.0.32-remoting", "version_comment", "SendGrid Remoting JDBC",
        "auto_increment_increment", "1", "autocommit", "1", "character_set_client", "utf8mb4",
        "character_set_connection", "utf8mb4", "character_set_results", "utf8mb4", "character_set_server", "utf8mb4",
        "collation_connection", "utf8mb4_general_ci", "collation_server", "utf8mb4_general_ci", "init_connect", "",
        "interactive_timeout", "28800", "license", "", "lower_case_table_names", "1", "max_allowed_packet", "16777216",
        "net_buffer_length", "16384", "net_write_timeout", "60", "performance_schema", "0", "query_cache_size", "0",
        "query_cache_type", "OFF", "sql_mode", "", "system_time_zone", "UTC", "time_zone", "SYSTEM",
        "transaction_isolation", "READ-COMMITTED", "tx_isolation", "READ-COMMITTED", "transaction_read_only", "0",
        "tx_read_only", "0", "wait_timeout", "28800", "max_execution_time", "0"};
    for (int i = 0; i < defaults.length; i += 2) {
      variables.put(defaults[i], defaults[i + 1]);
    }
  }

  RemotingConnection getConnection() {
    return connection;
  }

  /** The variable's value: the server's property ([mysql_vars]) first, then the protocol's default; null if unknown. */
  String getVariable(String name) {
    Object value = connection.getProperty(name);
    return value != null ? value.toString() : variables.get(name);
  }

  /** The system variables a client may list, with their values. */
  Map<String, String> getVariables() {
    Map<String, String> all = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    for (String name : variables.keySet()) {
      all.put(name, getVariable(name));
    }
    return all;
  }

  @Override
  void serve(Socket socket) throws IOException {
    new MySqlSession(this, socket).run();
  }
}
