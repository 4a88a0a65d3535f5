package MelroTra;

/** A value of a statement under a column's name: a column and its value in an INSERT. */
public class NamedParameter {
	private final String name;
	private final ParameterValue value;

	public NamedParameter(String name, ParameterValue value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public ParameterValue getValue() {
		return value;
	}
}
