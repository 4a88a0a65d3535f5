package MelroTra;

/** A statement prepared on a DbConnection: its command, whether it is a query, its result columns and its input parameters. */
public class PreparedCommand {
  private final boolean query;
  private Object command;
  private ResultColumn[] resultColumns;
  private PositionalParameter[] parameters;

  public PreparedCommand(boolean query) {
    this.query = query;
  }

  public Object getCommand() {
    return command;
  }

  public void setCommand(Object command) {
    this.command = command;
  }

  public void setResultColumns(ResultColumn[] resultColumns) {
    this.resultColumns = resultColumns;
  }

  public void setParameters(PositionalParameter[] parameters) {
    this.parameters = parameters;
  }
}
