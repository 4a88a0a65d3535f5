package MelroTra;

/** Takes the rows of an operation that another one runs for it; the row callbacks are the ones its implementers override. */
public interface ImportSource {
	/** One row; it is also the row being built in the context of the operation that ran the other. */
	default void processResult(DataRow row) throws DateException {
		handleRow(row);
	}

	/** One row, for the sources that take it under this name (a column operation takes the custom fields so). */
	default void handleRow(DataRow row) throws DateException {
	}

	/** Describes the columns of a table: each one set as attributes of the row being built, then added. */
	default void loadColumns(ExecutionContext context) throws DateException {
	}

	/** The key under which the source keeps its state between runs; null for none. */
	default String getStateKey() {
		return null;
	}

	/** One row of an operation run with executePaged; the row being built is the caller's. */
	default void populateItem(DataRow row) throws DateException {
	}

	/** A row that reports an error, of an operation run with run(operation, params, handler). */
	default void onError(DataRow row) throws DateException {
	}

	default String prepareStatement() {
		return null;
	}

	/** A row of a sys_* listing script (ListingBase). */
	default void addRow(ResultRow row) throws DateException {
		handleRow(row);
	}
}
