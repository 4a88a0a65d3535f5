package MelroTra;

/** The context a script operation runs in: its input, the row it builds, the calls it makes (CallContext implements it). */
public interface ExecutionContext extends JobContext {
	void call(String operation) throws DateException;

	void call(OperationName operation) throws DateException;

	void call(OperationName operation, Item input) throws DateException;

	void call(OperationName operation, Item input, ImportSource importSource) throws DateException;

	void call(String operation, Item input, ImportSource importSource, Item output, Item errorIn) throws DateException;

	Item createItem();

	Item[] callFunction(String function, Item objectURL) throws DateException;

	Item[] callFunction(String function, Item objectURL, Item importSource) throws DateException;

	Item[] callFunction(OperationName function, Item objectURL) throws DateException;

	String getInput(String name) throws DateException;

	String getInput(String name, int index) throws DateException;

	int getInputCount(String uri) throws DateException;

	Item getInputItem();

	Item getOutputItem();

	Item getErrorItem();

	/** Hands the row built so far to the caller, and starts a new one. */
	void push() throws DateException;

	/** Hands the column that the attributes of the row being built describe to the caller (a column operation). */
	default void addColumn() throws DateException {
		push();
	}

	/** Sets an attribute of the row being built. */
	void setAttribute(String attribute, String value) throws DateException;

	Object getSessionValue(String name);

	Object getRequestValue(String name) throws DateException;

	void setRequestValue(String name, Object object) throws DateException;

	AsyncOperation callAsync(OperationName function, Item objectURL) throws DateException;

	/** An input parameter of the operation. */
	default String getParameter(String name) throws DateException {
		return getInput(name);
	}

	/** An input value of the operation (the first, where it has several). */
	String get(String name) throws DateException;

	String getAt(String name, int index) throws DateException;

	int count(String name) throws DateException;

	/** Sets a value on the input and on the row being built. */
	void put(String name, String value) throws DateException;

	/** A value the caller hands to the operation: "connection" (the data source), "query" (the parsed query). */
	Object getAttribute(String name) throws DateException;

	/** A copy of the inputs, to hand on to the operations this one runs. */
	RequestParams getRequestParams() throws DateException;

	/** The connection's settings. */
	ConnectionProperties getSettings() throws DateException;

	/** The row being built. */
	DataRow getRow();

	DataRow getCurrentNode();

	DataRow createRow();

	/** A value of the row being built, else of the input. */
	String getValue(String name) throws DateException;

	void setValue(String name, String value) throws DateException;

	/** Hands the row being built to the caller and starts a new one. */
	void emitRow() throws DateException;

	/** Runs an operation; the rows it emits are this operation's rows. */
	void run(ImportStateful operation, RequestParams params) throws DateException;

	/** Runs an operation whose rows are errors (its repeat element is the reply's errors): each goes to the handler's onError. */
	default void run(ImportStateful operation, RequestParams params, ImportSource errors) throws DateException {
		for (DataRow row : fetchNodes(operation, params)) {
			errors.onError(row);
		}
	}

	/** Runs an operation; each row it emits becomes this operation's row and goes to the handler. */
	void runWithHandler(ImportStateful operation, RequestParams params, ImportSource handler) throws DateException;

	void execute(ImportStateful operation, RequestParams params, ImportSource handler) throws DateException;

	/** Runs an operation; each row it emits goes to the handler's populateItem. */
	void executePaged(ImportStateful operation, RequestParams params, ImportSource handler) throws DateException;

	/** Downloads the URL of the params ("url") into the mapping's content, with the connection's HTTP settings. */
	HttpResult openStream(TableMapping mapping, RequestParams params) throws DateException;

	/** Runs an operation and gives all the rows it emits. */
	DataRow[] fetchNodes(ImportStateful operation, RequestParams params) throws DateException;

	/** The names of the pseudo columns (inputs that are not columns of the rows). */
	java.util.List<String> getPseudoColumns();

	String getPseudoColumn(String name) throws DateException;
}
