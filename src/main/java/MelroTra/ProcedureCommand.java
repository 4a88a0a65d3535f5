package MelroTra;

/** A command on a table or procedure reference of the connection; getSource is the plan node that runs it, when one is attached. */
public class ProcedureCommand extends DescribeRequest {
  private ProcedureSource source;

  public ProcedureCommand(ConnectionProperties properties, ProcedureRef ref) {
    super(properties, ref);
  }

  public ProcedureSource getSource() {
    return source;
  }
}
