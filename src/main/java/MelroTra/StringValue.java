/*
 * Holds a fixed string and returns it unchanged as a ValueProvider value.
 */
package MelroTra;

public class StringValue implements ValueProvider {
	private String value;

	public StringValue(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}
}
