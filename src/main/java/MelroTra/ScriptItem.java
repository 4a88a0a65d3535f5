package MelroTra;

/** An item over its attribute data; an output item is one an operation writes to. */
public class ScriptItem implements Item {
	private final ItemData data;
	private boolean output;

	public ScriptItem(ItemData data) {
		this.data = data;
	}

	public ItemData getData() {
		return data;
	}

	public boolean isOutput() {
		return output;
	}

	public void setOutput(boolean output) {
		this.output = output;
	}

	@Override
	public String getValue(String name) {
		return getValue(name, 0);
	}

	public String getValue(String name, int index) {
		java.util.List<String> values = data.getAll(name);
		return index < values.size() ? values.get(index) : null;
	}

	public int getCount(String name) {
		return data.getAll(name).size();
	}

	@Override
	public void setValue(String name, String value) {
		data.set(name, value);
	}

	/** Removes the attributes of the name given; "*" removes them all. */
	public void clear(String name) {
		if ("*".equals(name)) {
			data.clear();
		} else {
			data.remove(name);
		}
	}
}
