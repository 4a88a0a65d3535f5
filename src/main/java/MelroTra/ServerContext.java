package MelroTra;

/** What the information schema asks of the server: the databases the client may use, and the system variables. */
class ServerContext {
  final VariableSource databases;
  private final VariableSource variables;

  ServerContext(VariableSource databases, VariableSource variables) {
    this.databases = databases;
    this.variables = variables;
  }

  /** The variables of the scope (GLOBAL or SESSION): the server keeps one set for both. */
  VariableSource getVariables(String scope) {
    return variables;
  }
}
