/*
 * Holds the attributes of the start element being read in two parallel lists, so index i pairs
 * getName(i) with getValue(i); XmlStreamBase clears and refills it for every start element.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** The attributes of the element being opened, in document order. */
public class XmlAttributes {
	private final List<String> names = new ArrayList<>();
	private final List<String> values = new ArrayList<>();

	void clear() {
		names.clear();
		values.clear();
	}

	void add(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public int size() {
		return names.size();
	}

	public String getName(int i) {
		return names.get(i);
	}

	public String getValue(int i) {
		return values.get(i);
	}
}
