package MelroTra;

/** Makes empty property sets. */
public final class PropertySetFactory {
	private PropertySetFactory() {
	}

	public static PropertySet create() {
		return new PropertySet();
	}
}
