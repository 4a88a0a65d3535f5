package MelroTra;

/** Makes the commands a DbConnection runs on a data source (StatementCommand). */
public class CommandBuilder {
  public ProcedureSource build(RemotingDataSource dataSource, QualifiedName2 query) {
    return new StatementCommand(dataSource, query, null);
  }

  public ProcedureSource create(RemotingDataSource dataSource, QualifiedName2 query) {
    return build(dataSource, query);
  }

  /** A command of the text: of type 4 the text names a stored procedure; otherwise it is SQL. */
  public ProcedureSource createForText(RemotingDataSource dataSource, int type, String text) throws Exception {
    return type == 4 ? new StatementCommand(dataSource, null, text)
        : build(dataSource, QualifiedName2.parse(text, new ExpressionConfig(new ParameterMap())));
  }
}
