package MelroTra;

/** An item of a script: named attributes, each with one or more values. */
public interface Item {
	String getValue(String name) throws DateException;

	void setValue(String name, String value) throws DateException;
}
