package MelroTra;

/** Receives the log entries of a component. */
public interface LogListener {
	void log(int logType, String message);
}
