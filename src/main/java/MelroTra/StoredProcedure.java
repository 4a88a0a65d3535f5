package MelroTra;

/** A plan node that calls a stored procedure: its declared parameters and the call as the statement wrote it. */
public abstract class StoredProcedure extends ProcedureSource {
  public abstract ParameterCollection getParameterCollection();

  public ParameterCollection getParameters() {
    return getParameterCollection();
  }

  public abstract StoredProcedureCall getCall();

  /** Whether arguments the procedure does not declare are let through. */
  public abstract boolean ignoresUnknownParams();
}
