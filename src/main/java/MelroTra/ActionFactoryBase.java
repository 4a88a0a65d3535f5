package MelroTra;

/** Makes the plan of a procedure call: the procedure, the call's settings (its inputs over the connection's) and the log. */
abstract class ActionFactoryBase {
  protected final ActionDefinition definition;
  protected final RequestParams settings;
  protected final ActionLog logger;

  protected ActionFactoryBase(QueryContext context, ActionDefinition definition) {
    this.definition = definition;
    this.settings = definition.getInputs();
    this.logger = new ActionLog(context.getConnection().getDataSource());
  }

  public abstract ActionPlan createPlan(ActionInput input) throws Exception;
}
