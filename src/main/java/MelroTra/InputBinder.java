package MelroTra;

/** Binds the values of the procedure's inputs (the inputs of its script) from the operation's input, which also carries the connection's settings. */
final class InputBinder {
	private final ExecutionContext context;

	InputBinder(ExecutionContext context) {
		this.context = context;
	}

	void bind(BindTarget target) throws DateException {
		TableInfo script = ScriptValidator.getProcedureSchema(target.getConnection(), target.getProcedure());
		RequestParams values = new RequestParams();
		DataRow given = context.getRequestParams();
		for (String name : given.getNames()) {
			if (script.getColumn(name) == null) {
				continue;
			}
			for (String value : given.getAll(name)) {
				values.add(script.getColumn(name).getName(), value);
			}
		}
		target.setParameters(values);
	}
}
