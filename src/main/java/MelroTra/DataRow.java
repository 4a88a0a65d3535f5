package MelroTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/** A row of named values in their order; a value is a String, or a Vector of Strings where a name holds several. Names ignore case. */
public class DataRow {
	private HashMap<String, Integer> indexes = new HashMap<>();
	private Vector<Object> values = new Vector<>();
	private boolean editable;

	private static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	/** The index of each name in getValues(); callers may add names that point at an index. */
	public HashMap<String, Integer> getColumnIndexes() {
		return indexes;
	}

	public Vector<Object> getValues() {
		return values;
	}

	/** Replaces the values under the same names; null clears the row (the map of names stays the same object). */
	public void setValues(Vector<Object> newValues) {
		if (newValues == null) {
			indexes.clear();
		}
		values = newValues == null ? new Vector<>() : newValues;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Whether the row's changes are followed (a row being built is). */
	public void setTracking(boolean tracking) {
		this.editable = tracking;
	}

	/** The first value of each name. */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<>();
		for (String name : getNames()) {
			map.put(name, get(name));
		}
		return map;
	}

	/** The names in the order of their values (several names may stand for one value). */
	public List<String> getNames() {
		List<String> list = new ArrayList<>();
		for (java.util.Map.Entry<String, Integer> entry : indexes.entrySet()) {
			if (entry.getValue() != null && entry.getValue() < values.size()) {
				list.add(entry.getKey());
			}
		}
		list.sort(java.util.Comparator.comparing(indexes::get));
		return list;
	}

	private Object raw(String name) {
		Integer at = indexes.get(key(name));
		return at == null || at >= values.size() ? null : values.get(at);
	}

	/** All values of the name. */
	public List<String> getAll(String name) {
		Object value = raw(name);
		List<String> list = new ArrayList<>();
		if (value instanceof Vector) {
			for (Object item : (Vector<?>) value) {
				list.add(item == null ? null : item.toString());
			}
		} else if (value != null) {
			list.add(value.toString());
		}
		return list;
	}

	public String get(String name) {
		return getAt(name, 0);
	}

	public String getValue(String name) {
		return get(name);
	}

	public String getAt(String name, int index) {
		List<String> all = getAll(name);
		return index < all.size() ? all.get(index) : null;
	}

	public int count(String name) {
		return getAll(name).size();
	}

	public void set(String name, String value) {
		Integer at = indexes.get(key(name));
		if (at == null || at >= values.size()) {
			indexes.put(key(name), values.size());
			values.add(value);
		} else {
			values.set(at, value);
		}
	}

	public void setValue(String name, String value) {
		set(name, value);
	}

	/** Adds a value to the name, which then holds several. */
	@SuppressWarnings("unchecked")
	public void add(String name, String value) {
		Object old = raw(name);
		if (old == null && !indexes.containsKey(key(name))) {
			set(name, value);
			return;
		}
		Vector<Object> list;
		if (old instanceof Vector) {
			list = (Vector<Object>) old;
		} else {
			list = new Vector<>();
			list.add(old);
			values.set(indexes.get(key(name)), list);
		}
		list.add(value);
	}

	public void remove(String name) {
		Integer at = indexes.remove(key(name));
		if (at != null && at < values.size() && !indexes.containsValue(at)) {
			values.remove((int) at);
			for (java.util.Map.Entry<String, Integer> entry : indexes.entrySet()) {
				if (entry.getValue() > at) {
					entry.setValue(entry.getValue() - 1);
				}
			}
		}
	}

	public void clear() {
		setValues(null);
	}
}
