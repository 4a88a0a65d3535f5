package MelroTra;

/** Receives each row an operation pushes. */
public interface PushCallback {
	void push(ScriptSession session, ItemData row) throws DateException;
}
