package MelroTra;

/** The name of an operation a script calls. */
public final class OperationName {
	private final String name;

	public OperationName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
