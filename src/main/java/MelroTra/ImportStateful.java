package MelroTra;

/** An operation that a script runs: its name, and its work in the execution context. */
public interface ImportStateful {
	String getName();

	void execute(ExecutionContext context) throws DateException;
}
