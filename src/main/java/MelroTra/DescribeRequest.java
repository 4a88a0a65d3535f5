package MelroTra;

/** A request to a metadata provider about one table or procedure reference: describe it or run it. */
public abstract class DescribeRequest {
  protected final ConnectionProperties properties;
  protected final ProcedureRef ref;

  protected DescribeRequest(ConnectionProperties properties, ProcedureRef ref) {
    this.properties = properties;
    this.ref = ref;
  }

  public ProcedureRef getRef() {
    return ref;
  }

  public ProcedureRef getProcedureRef() {
    return ref;
  }

  /** Lets go of what the request kept with its reference (the script found for it). */
  public void release() {
    if (ref != null) {
      ref.setAttributes(null);
    }
  }
}
