package MelroTra;

/** A provider that takes its settings as a property set. */
public interface ProviderAdapter {
	void applyProperties(PropertySet props) throws DateException;
}
