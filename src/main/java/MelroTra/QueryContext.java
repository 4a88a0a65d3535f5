package MelroTra;

import java.util.List;

/** One run of a statement: its connection, its parameter values and its row limit. */
public class QueryContext implements DatabaseContext {
  private final ConnectionContext connection;
  private final List<PositionalParameter> parameters;
  private final int maxRows;
  private final java.util.Hashtable<String, Object> stateStore = new java.util.Hashtable<>();

  public QueryContext(ConnectionContext connection, List<PositionalParameter> parameters, int maxRows) {
    this.connection = connection;
    this.parameters = parameters;
    this.maxRows = maxRows;
  }

  @Override
  public ConnectionContext getConnection() {
    return connection;
  }

  public int getMaxRows() {
    return maxRows;
  }

  public Object getParameter(ParameterValue parameter) throws DateException {
    if (parameters != null) {
      if (parameter.getIndex() > 0 && parameter.getIndex() <= parameters.size()) {
        return parameters.get(parameter.getIndex() - 1).getValue();
      }
      for (PositionalParameter value : parameters) {
        if (parameter.getName() != null && parameter.getName().equalsIgnoreCase(value.getName())) {
          return value.getValue();
        }
      }
    }
    throw new DateException("SQL", "No value was given for the parameter {0}.",
        parameter.getName() != null ? parameter.getName() : String.valueOf(parameter.getIndex()));
  }

  /** The columns of a table, as the connection's data source describes them; null when it has no such table. */
  public ColumnInfo2[] getColumns(String catalog, String schema, String table) throws Exception {
    return connection.getDataSource().getColumns(this, catalog, schema, table);
  }

  /** The rows of a subquery, evaluated where its outer query stands. */
  public List<Object[]> runSubquery(CompoundStatement query, EvaluationContext outer) throws Exception {
    return QueryBlock.run(this, query, outer).getRows();
  }

  /** State that functions keep for the length of the query, by key. */
  public java.util.Hashtable<String, Object> getStateStore() {
    return stateStore;
  }
}
