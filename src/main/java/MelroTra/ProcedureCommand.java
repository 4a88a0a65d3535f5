package MelroTra;

/** A command on a table or procedure reference of the connection. */
public class ProcedureCommand extends DescribeRequest {
  public ProcedureCommand(ConnectionProperties properties, ProcedureRef ref) {
    super(properties, ref);
  }

  /** The plan node that runs the command: a command made from a reference alone has none. */
  public ProcedureSource getSource() {
    return null;
  }
}
