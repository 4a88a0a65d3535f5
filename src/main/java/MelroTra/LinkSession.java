package MelroTra;

/** The session a link belongs to. */
public interface LinkSession {
	String getName();

	long getOutgoingWindow();
}
