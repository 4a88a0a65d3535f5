package MelroTra;

/** A function call that runs on its own thread; wait for its items with getResult. */
public interface AsyncOperation {
	Item[] getResult() throws DateException;
}
