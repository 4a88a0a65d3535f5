package MelroTra;

import java.util.Vector;

/**
 * <p>
 * Provides a default implementation of the ExecutionContext interface.
 */
public class CallContext implements ExecutionContext {

	private PushCallback resultHandler = null;
	private ScriptSession session = null;
	private ScriptItem inputItem = null;
	private ScriptItem outputItem = null;
	private ScriptItem errorItem = null;

	/**
	 * Initializes a new instance of the CallContext class from the items of
	 * the given session.
	 */
	public CallContext(ScriptSession session) {
		this.session = session;

		ItemData errorDoc = session.getErrorData();

		if (errorDoc != null) {
			errorItem = new ScriptItem(errorDoc);
			errorItem.setOutput(true);
		}

		ItemData inputDoc = session.getInputData();

		if (inputDoc != null) {
			inputItem = new ScriptItem(inputDoc);
		}

		ItemData outputDoc = session.getOutputData();

		if (outputDoc != null) {
			outputItem = new ScriptItem(outputDoc);
			outputItem.setOutput(true);
		}

		resultHandler = session.getPushCallback();
	}

	/**
	 * Initializes a new instance of the CallContext class.
	 */
	public CallContext(ScriptSession session, ScriptItem inputItem, ScriptItem errorItem, ScriptItem outputItem,
			PushCallback resultHandler) {
		this.session = session;
		this.errorItem = errorItem;
		this.errorItem.setOutput(true);
		this.inputItem = inputItem;
		this.outputItem = outputItem;
		this.outputItem.setOutput(true);
		this.resultHandler = resultHandler;
	}

	/**
	 * Calls the given operation.
	 *
	 * @param operation
	 *            {@code String} The operation to call.
	 *
	 * @throws {@link DateException}
	 */
	@Override
	public void call(String operation) throws DateException {
		if (operation == null) {
			throw new DateException("rsb:call", "The operation must be specified.");
		}

		session.call(operation, null, null, null, null);

	}

	/**
	 * Calls the given operation.
	 *
	 * @param operation
	 *            {@code OperationName} The operation to call.
	 *
	 * @throws {@link DateException}
	 */
	@Override
	public void call(OperationName operation) throws DateException {
		if (operation == null) {
			throw new DateException("rsb:call", "The operation must be specified.");
		}

		session.call(operation, null, null, null, null);

	}

	/**
	 * Calls the given operation.
	 *
	 * @param operation
	 *            {@code OperationName} The operation to call.
	 *
	 * @param input
	 *            the input item to the operation.
	 */
	@Override
	public void call(OperationName operation, Item input) throws DateException {
		invoke(null, operation, input);
	}

	public void invoke(String operation, OperationName operationName, Item input) throws DateException {
		ScriptItem output = null;

		if ((operation == null) && (operationName == null)) {
			throw new DateException("rsb:call", "The operation must be specified.");
		}

		if (input == null) {
			ItemData inputDoc = new ItemData();
			input = new ScriptItem(inputDoc);
		}

		if (input instanceof ScriptItem) {
			ScriptItem inputItem = (ScriptItem) input;

			if (operation != null) {
				session.call(operation, inputItem.getData(), null, null, null);
			} else {
				session.call(operationName, inputItem.getData(), null, null, null);
			}
		} else {
			throw new DateException("rsb:call", "The input item used with the call is not a valid Quillon item.");
		}
	}

	/**
	 * Calls the given operation.
	 *
	 * @param operation
	 *            {@code OperationName} The operation to invoke.
	 *
	 * @param input
	 *            the input item to the operation.
	 *
	 * @param importSource
	 *            an object implementing ImportSource to be used to retrieve
	 *            outside items.
	 */
	@Override
	public void call(OperationName operation, Item input, ImportSource importSource) throws DateException {
		invoke(null, operation, input, importSource);
	}

	public void invoke(String operation, OperationName operationName, Item input, ImportSource importSource)
			throws DateException {
		ScriptItem output = null;
		ScriptItem error = null;

		if ((operation == null) && (operationName == null)) {
			throw new DateException("rsb:call", "The operation must be specified.");
		}

		if (input == null) {
			ItemData inputDoc = new ItemData();
			input = new ScriptItem(inputDoc);
		}

		if (input instanceof ScriptItem) {
			ScriptItem inputItem = (ScriptItem) input;
			ImportSourceAdapter rsbImportSource = new ImportSourceAdapter(importSource);

			if (operation != null) {
				session.call(operation, inputItem.getData(), rsbImportSource, null, null);
			} else {
				session.call(operationName, inputItem.getData(), rsbImportSource, null, null);
			}
		} else {
			throw new DateException("rsb:call", "The input item used with the call is not a valid Quillon item.");
		}

	}

	/**
	 * Calls the given operation.
	 *
	 * @param operation
	 *            {@code String} The operation to call.
	 *
	 * @param input
	 *            the input item to the operation.
	 *
	 * @param importSource
	 *            an object implementing ImportSource to be used to retrieve
	 *            outside items.
	 *
	 * @param output
	 *            the output item to the operation or {@code null}.
	 *
	 * @param errorIn
	 *            the error input to the operation or {@code null}.
	 */
	@Override
	public void call(String operation, Item input, ImportSource importSource, Item output, Item errorIn)
			throws DateException {
		invoke(operation, null, input, importSource, output, errorIn);
	}

	public void invoke(String operation, OperationName operationName, Item input, ImportSource importSource,
			Item output, Item errorIn) throws DateException {
		ScriptItem rssbusInput = null;
		ScriptItem rssbusOutput = null;
		ScriptItem rssbusError = null;

		if (operation == null) {
			throw new DateException("rsb:call", "The operation must be specified.");

		}

		if (input == null) {
			ItemData inputDoc = new ItemData();
			input = new ScriptItem(inputDoc);
		}

		if (output == null) {
			ItemData outputDoc = new ItemData();
			output = new ScriptItem(outputDoc);

			((ScriptItem) output).setOutput(true);
		}

		if (errorIn == null) {
			ItemData errorDoc = new ItemData();
			errorIn = new ScriptItem(errorDoc);

			((ScriptItem) errorIn).setOutput(true);
		}

		if (input instanceof ScriptItem) {
			ScriptItem inputItem = (ScriptItem) input;

			if (output instanceof ScriptItem) {
				ScriptItem outputItem = (ScriptItem) output;

				if (errorIn instanceof ScriptItem) {
					ScriptItem errorItem = (ScriptItem) errorIn;

					if (!outputItem.isOutput()) {
						throw new DateException("rsb:call",
								"Input item cannot be used as an output item for another operation.");
					}

					if (!errorItem.isOutput()) {
						throw new DateException("rsb:call",
								"Input item cannot be used as an output item for another operation.");
					}

					ImportSourceAdapter rsbImportSource = new ImportSourceAdapter(importSource);

					if (operation != null) {
						session.call(operation, inputItem.getData(), rsbImportSource, outputItem.getData(),
								errorItem.getData());
					} else {
						session.call(operationName, inputItem.getData(), rsbImportSource, outputItem.getData(),
								errorItem.getData());
					}

				} else {
					throw new DateException("rsb:call",
							"The input item used with the call is not a valid Quillon item.");
				}
			} else {
				throw new DateException("rsb:call", "The input item used with the call is not a valid Quillon item.");
			}
		} else {
			throw new DateException("rsb:call", "The input item used with the call is not a valid Quillon item.");
		}

	}

	/**
	 * Clears the entries of the error item that match the given name.
	 *
	 * @param operation
	 *            The name to clear; {@code "*"} is used after a push.
	 */
	public void applyErrorOperation(String operation) throws DateException {
		errorItem.clear(operation);
	}

	/**
	 * Creates a clean output item.
	 *
	 * @return the output item.
	 */
	@Override
	public Item createItem() {
		ItemData outputDoc = new ItemData();
		ScriptItem outputItem = new ScriptItem(outputDoc);

		outputItem.setOutput(true);

		return outputItem;
	}

	/**
	 * Gets the current session.
	 *
	 * @return the current session.
	 */
	public ScriptSession getSession() {
		return session;
	}

	/**
	 * Calls the given function on the current object.
	 *
	 * @param function
	 *            {@code String} The function to call.
	 *
	 * @param objectURL
	 *            The item passed to the function.
	 *
	 * @return the items returned by the function.
	 */
	@Override
	public Item[] callFunction(String function, Item objectURL) throws DateException {
		ScriptCall sid = new ScriptCall(session, (String) session.objectStack.peek(), function);

		return callWith(sid, objectURL, null);
	}

	/**
	 * Calls the given function on the current object.
	 *
	 * @param function
	 *            {@code String} The function to call.
	 *
	 * @param objectURL
	 *            The item passed to the function.
	 *
	 * @param importSource
	 *            A second item passed to the function.
	 *
	 * @return the items returned by the function.
	 */
	@Override
	public Item[] callFunction(String function, Item objectURL, Item importSource) throws DateException {
		ScriptCall sid = new ScriptCall(session, (String) session.objectStack.peek(), function);

		return callWith(sid, objectURL, importSource);
	}

	/**
	 * Gets the value of a given input parameter.
	 *
	 * @param name
	 *            {@code String} The name of the parameter to return.
	 *
	 * @return the value of the parameter.
	 */
	@Override
	public String getInput(String name) throws DateException {
		return inputItem.getValue(name);
	}

	/**
	 * Gets the value of a given input parameter at the given index.
	 *
	 * @param name
	 *            {@code String} The name of the parameter to return.
	 *
	 * @param index
	 *            {@code int} The index of the value.
	 *
	 * @return the value of the parameter.
	 */
	@Override
	public String getInput(String name, int index) throws DateException {
		return inputItem.getValue(name, index);
	}

	/**
	 * Returns the number of values of the given input parameter.
	 *
	 * @param uri
	 *            {@code String} The name of the parameter.
	 *
	 * @return the number of values.
	 */
	@Override
	public int getInputCount(String uri) throws DateException {
		return inputItem.getCount(uri);
	}

	/**
	 * Gets the current input item.
	 *
	 * @return the current input item.
	 */
	@Override
	public Item getInputItem() {
		return inputItem;
	}

	/**
	 * Gets the current output item.
	 *
	 * @return the current output item.
	 */
	@Override
	public Item getOutputItem() {
		return outputItem;
	}

	/**
	 * Gets the current error item.
	 *
	 * @return the current error item.
	 */
	@Override
	public Item getErrorItem() {
		return errorItem;
	}

	/**
	 * Pushes the error item's data to the result handler.
	 */
	@Override
	public void push() throws DateException {
		if (resultHandler == null) {
			throw new DateException("rsb:push", "Callback can't be null.");
		}

		try {
			ItemData errorDoc = errorItem.getData();

			if (session.options.copyPushedData) {
				errorDoc = ItemData.copy(errorDoc, true);
			}

			resultHandler.push(session, errorDoc);
		} finally {
			applyErrorOperation("*");
		}
	}

	/**
	 * Sets the value of an attribute on the error item.
	 *
	 * @param attribute
	 *            {@code String} the name of the attribute.
	 *
	 * @param value
	 *            {@code String} the attribute value.
	 */
	@Override
	public void setAttribute(String attribute, String value) throws DateException {
		errorItem.setValue(attribute, value);
	}

	/**
	 * Gets the requested session scoped entry.
	 *
	 * @param name
	 *            the name of the session scoped entry.
	 *
	 * @return {@code Object} the value of the session scoped entry
	 */
	@Override
	public Object getSessionValue(String name) {
		return this.session.getSessionValue(name);
	}

	/**
	 * Gets the requested request scoped entry.
	 *
	 * @param name
	 *            the name of the request scoped entry.
	 *
	 * @return {@code Object} the value of the request scoped entry
	 */
	@Override
	public Object getRequestValue(String name) throws DateException {
		return this.session.getRequestValue(name);
	}

	/**
	 * Sets the specified request scoped key/value pair.
	 *
	 * @param name
	 *            the value's key.
	 *
	 * @param object
	 *            the value.
	 *
	 */
	@Override
	public void setRequestValue(String name, Object object) throws DateException {
		this.session.setRequestValue(name, object);
	}

	/**
	 * Calls the given function on the current object.
	 *
	 * @param function
	 *            {@code OperationName} The function to call.
	 *
	 * @param objectURL
	 *            The item passed to the function.
	 *
	 * @return the items returned by the function.
	 */
	@Override
	public Item[] callFunction(OperationName function, Item objectURL) throws DateException {
		ScriptCall sid = new ScriptCall(session, (String) session.objectStack.peek(), function);

		return callWith(sid, objectURL, null);
	}

	private Item[] callWith(ScriptCall sid, Item objectURL, Item importSource) throws DateException {
		ItemData objectDoc = null;

		if (objectURL != null) {
			objectDoc = ((ScriptItem) objectURL).getData();
		}

		ItemData importDoc = null;

		if (importSource != null) {
			importDoc = ((ScriptItem) importSource).getData();
		}

		ItemData outputDoc = null;

		if (outputItem != null) {
			outputDoc = this.outputItem.getData();
		}

		Vector calls = this.session.invokeFunction(sid, objectDoc, importDoc, outputDoc);

		Item[] returnValues = new Item[calls.size()];

		for (int i = 0; i < calls.size(); i++) {
			returnValues[i] = new ScriptItem((ItemData) calls.get(i));
		}

		return returnValues;
	}

	/**
	 * Calls the given function on the current object asynchronously.
	 *
	 * @param function
	 *            {@code OperationName} The function to call.
	 *
	 * @param objectURL
	 *            The item passed to the function.
	 *
	 * @return the asynchronous operation.
	 */
	@Override
	public AsyncOperation callAsync(OperationName function, Item objectURL) throws DateException {
		return new AsyncCall(this, function, objectURL);
	}


	private final java.util.List<String> pseudoColumns = new java.util.ArrayList<>();

	@Override
	public String get(String name) throws DateException {
		return getInput(name);
	}

	@Override
	public String getAt(String name, int index) throws DateException {
		return getInput(name, index);
	}

	@Override
	public int count(String name) throws DateException {
		return getInputCount(name);
	}

	@Override
	public void put(String name, String value) throws DateException {
		inputItem.setValue(name, value);
		errorItem.setValue(name, value);
	}

	@Override
	public Object getAttribute(String name) throws DateException {
		return getRequestValue(name);
	}

	@Override
	public RequestParams getRequestParams() throws DateException {
		return RequestParams.of(inputItem.getData(), (ConnectionProperties) getAttribute("connection"));
	}

	@Override
	public ConnectionProperties getSettings() throws DateException {
		return getRequestParams();
	}

	@Override
	public DataRow getRow() {
		return errorItem.getData();
	}

	@Override
	public DataRow getCurrentNode() {
		return errorItem.getData();
	}

	@Override
	public DataRow createRow() {
		return new DataRow();
	}

	@Override
	public String getValue(String name) throws DateException {
		String value = errorItem.getValue(name);
		return value != null ? value : getInput(name);
	}

	@Override
	public void setValue(String name, String value) throws DateException {
		errorItem.setValue(name, value);
	}

	@Override
	public void emitRow() throws DateException {
		push();
	}

	@Override
	public void run(ImportStateful operation, RequestParams params) throws DateException {
		session.run(operation, params, null, null, resultHandler);
	}

	@Override
	public void runWithHandler(ImportStateful operation, RequestParams params, ImportSource handler)
			throws DateException {
		runFor(operation, params, handler, false);
	}

	@Override
	public void executePaged(ImportStateful operation, RequestParams params, ImportSource handler) throws DateException {
		runFor(operation, params, handler, true);
	}

	/** Runs the operation; each row it pushes becomes this context's row and goes to the handler. */
	private void runFor(ImportStateful operation, RequestParams params, ImportSource handler, boolean populate)
			throws DateException {
		session.run(operation, params, null, null, (s, row) -> {
			applyErrorOperation("*");
			StringUtils.copyItem(new ScriptItem(row), errorItem, false);
			try {
				if (populate) {
					handler.populateItem(errorItem.getData());
				} else {
					handler.processResult(errorItem.getData());
				}
			} finally {
				applyErrorOperation("*");
			}
		});
	}

	@Override
	public HttpResult openStream(TableMapping mapping, RequestParams params) throws DateException {
		HttpRequestSettings settings = new HttpRequestSettings(params, this);
		settings.setUrl(params.get("url"));
		RestClient client = new RestClient(settings);
		ResponseBuffer body = new ResponseBuffer();
		client.setHandler(new HttpEvents() {
			@Override
			public void onChunk(int eventId, long recordNumber, int recordOffset, byte[] value) {
				body.append(value);
			}
		});
		try {
			client.send("GET");
		} finally {
			client.close();
		}
		mapping.setContent(body.toByteArray());
		return new HttpResult(mapping);
	}

	@Override
	public void execute(ImportStateful operation, RequestParams params, ImportSource handler) throws DateException {
		if (handler == null) {
			run(operation, params);
		} else {
			runWithHandler(operation, params, handler);
		}
	}

	@Override
	public DataRow[] fetchNodes(ImportStateful operation, RequestParams params) throws DateException {
		java.util.List<DataRow> rows = new java.util.ArrayList<>();
		session.run(operation, params, null, null, (s, row) -> rows.add(row));
		return rows.toArray(new DataRow[0]);
	}

	@Override
	public java.util.List<String> getPseudoColumns() {
		return pseudoColumns;
	}

	@Override
	public String getPseudoColumn(String name) throws DateException {
		return getInput(name);
	}
}
