package MelroTra;

/** Where log lines are written. */
public interface MessageSink {
	void write(String message);
}
