/*
 * Runs an ActionDefinition's script and returns what it produced as rows. Unless only the schema
 * is wanted, it registers the definition's operation under the script name in a new ScriptSession
 * and calls it. Each pushed row is collected and converted with RemotingDataSource.toRow. A
 * schema-only run still returns the script's columns, with no rows.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** Runs a procedure's operation in a script session, as RemotingDataSource.scan runs a table's; its rows are the outputs. */
final class DirectActionPlan implements ActionPlan {
  private final ActionDefinition definition;
  private final RequestParams settings;
  private final boolean schemaOnly;

  DirectActionPlan(ActionDefinition definition, RequestParams settings, boolean schemaOnly) {
    this.definition = definition;
    this.settings = settings;
    this.schemaOnly = schemaOnly;
  }

  @Override
  public CommandResult execute() throws Exception {
    TableInfo script = definition.getScript();
    List<Object[]> rows = new ArrayList<>();
    if (!schemaOnly) {
      List<DataRow> pushed = new ArrayList<>();
      // The push callback only collects rows in order; conversion waits until the call has
      // returned.
      ScriptSession session = new ScriptSession(script.getName(), settings, (s, row) -> pushed.add(row));
      session.setRequestValue("connection", definition.getDataSource());
      session.setRequestValue("procedure", script.getName());
      // The operation is registered under the same name that the next line calls.
      session.register(script.getName(), definition::newOperation);
      session.call(script.getName(), settings, null, null, null);
      for (DataRow row : pushed) {
        rows.add(RemotingDataSource.toRow(script, row));
      }
    }
    return new RowListResult(script.getColumns().toArray(new ColumnInfo2[0]), rows);
  }
}
