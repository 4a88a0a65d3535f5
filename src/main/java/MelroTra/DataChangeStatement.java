package MelroTra;

/** INSERT INTO t (columns) VALUES (...), UPDATE t SET c = v [WHERE ...] or DELETE FROM t [WHERE ...]. */
public class DataChangeStatement extends ProcedureDefinition2 {
  private final StatementKind kind;
  private final String table;
  private final ArgList<Expression> columns;
  private final ArgList<NamedParameter> arguments;
  private final Expression where;
  private final SelectStatement source;

  public DataChangeStatement(ExpressionConfig config, StatementKind kind, String table, ArgList<NamedParameter> arguments,
      Expression where, SelectStatement source) {
    super(config);
    this.kind = kind;
    this.table = table;
    this.arguments = arguments;
    this.where = where;
    this.source = source;
    this.columns = new ArgList<>();
    for (NamedParameter argument : arguments) {
      columns.add(new ColumnRef(argument.getName()));
    }
  }

  public StatementKind getKind() {
    return kind;
  }

  @Override
  public String getTableName() {
    return table;
  }

  @Override
  public ArgList<NamedParameter> getArguments() {
    return arguments;
  }

  @Override
  public Expression getWhereClause() {
    return where;
  }

  @Override
  public ArgList<Expression> getColumns() {
    return columns;
  }

  /** The rows an INSERT takes from a query (the rows of a batch); null for VALUES. */
  public SelectStatement getSource() {
    return source;
  }

  /** The statement with its values put in as the text the API operations read, or reading its values from the rows of a batch. */
  DataChangeStatement bind(QueryContext context, SelectStatement rows) throws Exception {
    ArgList<NamedParameter> bound = arguments;
    if (rows == null) {
      bound = new ArgList<>();
      for (NamedParameter argument : arguments) {
        LiteralValue value = ((ParameterValue) context.bindParameters(argument.getValue())).getValue();
        Object text = value == null ? null : value.getValue();
        bound.add(new NamedParameter(argument.getName(), text == null ? new ParameterValue(LiteralValue.NULL_LITERAL)
            : new ParameterValue(ValueType.STRING, text.toString())));
      }
    }
    return new DataChangeStatement(getConfig(), kind, table, bound, where == null ? null : context.bindParameters(where), rows);
  }

  @Override
  public Object clone() {
    DataChangeStatement copy = new DataChangeStatement(getConfig(), kind, table, arguments, where, source);
    copy.copyFrom(this);
    return copy;
  }

  @Override
  public String toString() {
    return kind + " " + table;
  }
}
