package MelroTra;

class NameValuePair {
	public final String name;
	public final String value;

	/**
	 * NameValuePair
	 *
	 * @param n
	 *            Name
	 * @param v
	 *            Value
	 */
	public NameValuePair(String n, String v) {
		name = n;
		value = v;
	}
}
