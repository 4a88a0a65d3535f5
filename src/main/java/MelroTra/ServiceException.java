package MelroTra;

/** An error of a service call, carrying the engine's error. */
public class ServiceException extends DateException {
	public ServiceException(DateException cause) {
		super(cause.getCode(), cause.getMessage());
		initCause(cause);
	}
}
