package MelroTra;

/** An unchecked channel error with the component's error code (0 when none). */
class ResultException extends RuntimeException {
	private final int code;

	ResultException(Exception cause) {
		super(cause.getMessage(), cause);
		Throwable inner = cause instanceof ComponentRuntimeException ? cause.getCause() : cause;
		code = inner instanceof ComponentException ? ((ComponentException) inner).getCode() : 0;
	}

	int getCode() {
		return code;
	}
}
