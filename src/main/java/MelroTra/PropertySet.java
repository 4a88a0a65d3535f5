package MelroTra;

import java.util.LinkedHashMap;
import java.util.Map;

/** Settings by name, matched without regard to case or underscores. */
public class PropertySet implements PropertySource {
	private final Map<String, String> values = new LinkedHashMap<>();

	public void setProperty(String name, String value) {
		values.put(ConnectionContext.normalizeName(name), value);
	}

	@Override
	public String getProperty(String name) {
		return values.get(ConnectionContext.normalizeName(name));
	}
}
