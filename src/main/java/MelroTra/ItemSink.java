package MelroTra;

/** Takes the rows an operation produces, each as its context's row item. */
public interface ItemSink {
	void addItem(ExecutionContext context) throws DateException;
}
