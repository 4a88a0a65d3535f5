package MelroTra;

import java.util.List;

/**
 * The operation of a sys_* script (sys_transaction, sys_tables, ...): its set entries (attr, value) give the row's
 * values; each push entry pushes the row, and a script that sets values and pushes none pushes its row once at its end.
 */
final class SysScriptOperation implements ImportStateful {
  private final List<ScriptInfo> entries;

  SysScriptOperation(List<ScriptInfo> entries) {
    this.entries = entries;
  }

  @Override
  public void execute(ExecutionContext context) throws DateException {
    boolean pending = false;
    for (ScriptInfo entry : entries) {
      if ("set".equals(entry.get("info:type"))) {
        context.setAttribute(entry.get("info:attr"), entry.get("info:value"));
        pending = true;
      } else if ("push".equals(entry.get("info:type"))) {
        context.push();
        pending = false;
      }
    }
    if (pending) {
      context.push();
    }
  }
}
