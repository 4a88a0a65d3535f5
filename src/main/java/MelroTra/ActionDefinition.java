package MelroTra;

import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/** A stored procedure of the connection: its script (.rsb), the operation that carries it out, and the inputs of a call. */
final class ActionDefinition {
  private static final Map<String, Supplier<ImportStateful>> OPERATIONS = Map.of(
      "sendmail", SendGridMailProcedure::new,
      "importmarketingcontacts", ImportContacts::new,
      "sendtestcampaign", CampaignScheduleTestTask::new);

  private final RemotingDataSource dataSource;
  private final TableInfo script;
  private final RequestParams inputs;

  private ActionDefinition(RemotingDataSource dataSource, TableInfo script, RequestParams inputs) {
    this.dataSource = dataSource;
    this.script = script;
    this.inputs = inputs;
  }

  /** The procedure of that name; an error when the connection has no such procedure. */
  static ActionDefinition lookup(RemotingDataSource dataSource, String name) throws DateException {
    TableInfo script = ScriptValidator.getProcedureSchema(dataSource, name);
    if (!OPERATIONS.containsKey(script.getName().toLowerCase(Locale.ROOT))) {
      throw new DateException(ErrorCode.RSB.name(), "<{0}> is not a valid stored procedure.", name);
    }
    return new ActionDefinition(dataSource, script, new RequestParams());
  }

  /** The same procedure, called with these inputs. */
  ActionDefinition withInputs(RequestParams given) {
    return new ActionDefinition(dataSource, script, given);
  }

  String getName() {
    return script.getName();
  }

  TableInfo getScript() {
    return script;
  }

  RemotingDataSource getDataSource() {
    return dataSource;
  }

  /** The call's inputs, and the connection's settings that they do not set (apikey, ...), as operations take them. */
  RequestParams getInputs() {
    RequestParams params = RequestParams.of(inputs, dataSource);
    params.addAll(dataSource);
    return params;
  }

  ImportStateful newOperation() {
    return OPERATIONS.get(getName().toLowerCase(Locale.ROOT)).get();
  }
}
