package MelroTra;

/** An operation that a script runs: its name, and its work in the execution context. */
public interface ImportStateful {
	default String getName() {
		return getClass().getSimpleName();
	}

	void execute(ExecutionContext context) throws DateException;
}
