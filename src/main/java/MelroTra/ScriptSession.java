package MelroTra;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.function.Supplier;

/** One run of a script: its items, the operations it may call and the values it keeps between calls. */
public class ScriptSession {
	/** The names of the objects being run, innermost last. */
	final Stack<Object> objectStack = new Stack<>();
	final Options options = new Options();
	private final Map<String, Supplier<ImportStateful>> operations = new HashMap<>();
	private final Map<String, Object> sessionValues = new HashMap<>();
	private final Map<String, Object> requestValues = new HashMap<>();
	private final ItemData inputData;
	private final ItemData outputData = new ItemData();
	private final ItemData errorData = new ItemData();
	private final PushCallback pushCallback;

	/** How the session runs. */
	static final class Options {
		/** Rows are copied before they are pushed, so the operation may go on changing its row. */
		boolean copyPushedData = true;
	}

	public ScriptSession(String objectName, ItemData input, PushCallback pushCallback) {
		this.inputData = input;
		this.pushCallback = pushCallback;
		objectStack.push(objectName);
	}

	/** Makes an operation callable by name. */
	public void register(String name, Supplier<ImportStateful> operation) {
		operations.put(name.toLowerCase(java.util.Locale.ROOT), operation);
	}

	public ItemData getInputData() {
		return inputData;
	}

	public ItemData getOutputData() {
		return outputData;
	}

	public ItemData getErrorData() {
		return errorData;
	}

	public PushCallback getPushCallback() {
		return pushCallback;
	}

	public void call(OperationName operation, ItemData input, ImportSourceAdapter source, ItemData output,
			ItemData error) throws DateException {
		call(operation.getName(), input, source, output, error);
	}

	/** Runs the operation with the input given; the rows it pushes go to the session's callback. */
	public void call(String operation, ItemData input, ImportSourceAdapter source, ItemData output, ItemData error)
			throws DateException {
		Supplier<ImportStateful> factory = operations.get(operation.toLowerCase(java.util.Locale.ROOT));
		if (factory == null) {
			throw new DateException("rsb:call", "The operation '{0}' does not exist.", operation);
		}
		run(factory.get(), input, output, error, pushCallback);
	}

	/** Runs the operation in a context of its own; the rows it pushes go to the callback given. */
	public void run(ImportStateful operation, ItemData input, ItemData output, ItemData error, PushCallback callback)
			throws DateException {
		ScriptItem row = new ScriptItem(error == null ? new ItemData() : error);
		ScriptItem out = new ScriptItem(output == null ? new ItemData() : output);
		CallContext context = new CallContext(this, new ScriptItem(input == null ? new ItemData() : input), row, out,
				callback);
		objectStack.push(operation.getName());
		try {
			operation.execute(context);
		} finally {
			objectStack.pop();
		}
	}

	public Object getSessionValue(String name) {
		return sessionValues.get(name);
	}

	public Object getRequestValue(String name) {
		return requestValues.get(name);
	}

	public void setRequestValue(String name, Object value) {
		requestValues.put(name, value);
	}

	/** Calls a script function of the current object; this session knows none. */
	public Vector<ItemData> invokeFunction(ScriptCall call, ItemData object, ItemData importData, ItemData output)
			throws DateException {
		throw new DateException("rsb:call", "The function '{0}' does not exist.", call.getFunction());
	}
}
