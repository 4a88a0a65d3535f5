package MelroTra;

/** The errors the SendGrid operations raise: a code, where it comes from and a message with {0}-style arguments. */
public final class ConnectorErrors {
	private ConnectorErrors() {
	}

	public static DateException create(int code, ErrorCode category, String message, Object... args) {
		return new DateException(category.name(), message, args);
	}

	/** An error of the data source with the message given and its cause. */
	public static DateException fromCause(String message, Throwable cause) {
		DateException error = new DateException(ErrorCode.DATA_SOURCE.name(), message);
		error.initCause(cause);
		return error;
	}

	/** Fails with the message; a table that names none lacks a filter it needs. */
	public static void raise(String message) throws DateException {
		throw new DateException(ErrorCode.SQL.name(), message != null ? message : "A filter that this table requires is missing from the WHERE clause.");
	}
}
