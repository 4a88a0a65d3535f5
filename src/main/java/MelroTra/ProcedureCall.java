/*
 * Runs a stored procedure call in three steps. First it looks up the procedure's ActionDefinition
 * by name on the connection's data source. Then it checks and evaluates each argument into a
 * RequestParams keyed by input name. Finally it executes a plan built from the definition with
 * those inputs.
 */
package MelroTra;

/** A call of a stored procedure: the procedure ProcedureSourceNode names, and the inputs given by name or in order. */
public class ProcedureCall extends ProcedureDefinition2 {
  private ProcedureSourceNode target;
  private ArgList<NamedParameter> arguments = new ArgList<>();

  public ProcedureCall(ExpressionConfig config, ProcedureSourceNode target) {
    super(config);
    this.target = target;
  }

  @Override
  public String getTableName() {
    return target.metadata.getName();
  }

  @Override
  public ArgList<NamedParameter> getArguments() {
    return arguments;
  }

  /** Binds the inputs to the procedure's script (unnamed ones in the order of its inputs) and runs it. */
  public CommandResult run(QueryContext context) throws Exception {
    ActionDefinition definition = ActionDefinition.lookup(context.getConnection().getDataSource(), getTableName());
    java.util.List<ColumnInfo2> inputs = definition.getScript().getInputs();
    EvaluationContext values = new EvaluationContext(context, null, null);
    RequestParams given = new RequestParams();
    for (int i = 0; i < arguments.size(); i++) {
      NamedParameter argument = arguments.get(i);
      // An unnamed argument binds by its position in the whole list, named arguments included.
      // With a named first argument and an unnamed second, the second binds to inputs.get(1).
      if (argument.getName() == null && i >= inputs.size()) {
        throw new DateException(ErrorCode.SQL.name(), "The procedure [{0}] takes {1} inputs.", getTableName(), inputs.size());
      }
      // A named argument must match a column of the script. That column's own name, not the
      // argument's spelling, becomes the key.
      if (argument.getName() != null && definition.getScript().getColumn(argument.getName()) == null) {
        throw new DateException(ErrorCode.SQL.name(), "[{0}] is not an input of the procedure [{1}].", argument.getName(), getTableName());
      }
      Object value = argument.getValue().evaluate(values);
      String name = argument.getName() != null ? definition.getScript().getColumn(argument.getName()).getName() : inputs.get(i).getName();
      // Values are passed on as text; a null value stays null.
      given.add(name, value == null ? null : value.toString());
    }
    return new PlanFactory(context, definition.withInputs(given)).createPlan(new ActionInput(given)).execute();
  }

  @Override
  public void emit(SqlWriter w) throws Exception {
    target.emit(w);
  }

  @Override
  public String toString() {
    SqlWriter w = new SqlWriter();
    try {
      emit(w);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    // Only the target is printed, so arguments never appear in this text.
    return "EXEC " + w;
  }

  @Override
  public Object clone() {
    // The copy shares target but gets a new ArgList built from these arguments.
    ProcedureCall copy = new ProcedureCall(getConfig(), target);
    copy.copyFrom(this);
    copy.arguments = new ArgList<>(arguments);
    return copy;
  }
}
