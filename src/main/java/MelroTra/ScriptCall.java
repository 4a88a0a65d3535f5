package MelroTra;

/** A call of a script function of an object, as a session runs it. */
public final class ScriptCall {
	private final ScriptSession session;
	private final String object;
	private final String function;

	public ScriptCall(ScriptSession session, String object, String function) {
		this.session = session;
		this.object = object;
		this.function = function;
	}

	public ScriptCall(ScriptSession session, String object, OperationName function) {
		this(session, object, function.getName());
	}

	public String getObject() {
		return object;
	}

	public String getFunction() {
		return function;
	}
}
