package MelroTra;

/** A statement that calls a procedure: its name and the arguments it gives. */
public interface CallStatement {
  String getProcedureName();

  ArgumentList getArguments();

  ArgumentList getParameters();
}
