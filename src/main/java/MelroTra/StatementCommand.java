package MelroTra;

import java.util.ArrayList;

/**
 * A command of a DbConnection (CommandBuilder): a parsed statement, or a stored procedure by its name (command type 4),
 * run by the engine on the driver connection of a data source.
 */
class StatementCommand extends ProcedureSource {
  private final RemotingDataSource dataSource;
  private final String procedure;

  StatementCommand(RemotingDataSource dataSource, QualifiedName2 definition, String procedure) {
    this.dataSource = dataSource;
    this.definition = definition;
    this.procedure = procedure;
  }

  @Override
  public CommandResult execute() throws Exception {
    return execute(new ParameterList());
  }

  @Override
  public CommandResult execute(ParameterList parameters) throws Exception {
    if (procedure != null) {
      // EXEC name p1 = ?, p2 = ?: the parameters by their names, in the list's order
      StringBuilder sql = new StringBuilder("EXEC ").append(procedure);
      for (int i = 0; parameters != null && i < parameters.size(); i++) {
        sql.append(i == 0 ? " " : ", ").append(parameters.get(i).getName()).append(" = ?");
      }
      return dataSource.getConnection().execute(sql.toString(), parameters, 0);
    }
    ProcedureDefinition2 statement = definition.getStatement();
    if (mode == 2 || statement == null) {
      // the columns the statement gives, without running it
      ColumnInfo2[] columns = statement instanceof SelectStatement
          ? new ParameterContext(dataSource.getConnection(), statement.toString()).getResultColumns() : null;
      return new RowListResult(columns == null ? new ColumnInfo2[0] : columns, new ArrayList<>());
    }
    return QueryPlan.execute(new QueryContext(dataSource.getConnection(), parameters, 0), statement);
  }

  @Override
  RemotingDataSource getDataSource() {
    return dataSource;
  }
}
