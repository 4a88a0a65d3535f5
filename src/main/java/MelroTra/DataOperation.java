package MelroTra;

import java.util.ArrayList;

/** Takes the records a parser reads: each one in the context whose row it is. */
public interface DataOperation {
	void processRecord(ExecutionContext recordContext) throws DateException;

	void onBatch(ArrayList<DataRow> rows) throws DateException;

	String getMessage();
}
