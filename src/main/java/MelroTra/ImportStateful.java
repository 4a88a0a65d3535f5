package MelroTra;

/** An operation that a script runs: its name, and its work in the execution context. */
public interface ImportStateful {
	default String getName() {
		return getClass().getSimpleName();
	}

	/** The operation's work; an operation that only describes columns (a column operation) answers with loadColumns. */
	default void execute(ExecutionContext context) throws DateException {
		if (!(this instanceof ImportSource)) {
			throw new DateException(ErrorCode.RSB.name(), "The operation {0} does nothing.", getName());
		}
		((ImportSource) this).loadColumns(context);
	}
}
