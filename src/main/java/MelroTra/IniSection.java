package MelroTra;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/** One [section] of an ini file: its name=value lines in order; comments (; or #) and blank lines skipped. */
class IniSection {
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final Map<String, String> keys = new LinkedHashMap<String, String>();

	IniSection(String name) {
	}

	void addLine(String line) {
		if (line.length() == 0 || line.startsWith(";") || line.startsWith("#"))
			return;
		int eq = line.indexOf('=');
		String key = (eq < 0 ? line : line.substring(0, eq)).trim();
		String value = eq < 0 ? "" : IniFile.unescape(line.substring(eq + 1).trim());
		keys.put(key.toLowerCase(), key);
		values.put(key.toLowerCase(), value);
	}

	String getValue(String key) {
		return key == null ? null : values.get(key.trim().toLowerCase());
	}

	Vector<String> getValues(String def) {
		Vector<String> result = new Vector<String>(values.values());
		if (result.isEmpty() && def != null)
			result.add(def);
		return result;
	}

	Vector<String> getKeys() {
		return new Vector<String>(keys.values());
	}
}
