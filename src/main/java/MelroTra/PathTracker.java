package MelroTra;

import java.util.ArrayDeque;
import java.util.ArrayList;

/** The aggregates being collected, innermost last: each its key and count of open containers; they share the outermost's JSON text. */
public class PathTracker {
	private final ArrayList<String> keys = new ArrayList<>();
	private final ArrayList<Integer> open = new ArrayList<>();
	private final StringBuilder text = new StringBuilder();

	public boolean isIdle() {
		return keys.isEmpty();
	}

	/** @return the number of aggregates being collected */
	public int depth() {
		return keys.size();
	}

	/** Starts an aggregate under the key; its container is marked next. */
	public void start(String key) {
		if (isIdle()) {
			text.setLength(0);
		}
		keys.add(key);
		open.add(0);
	}

	/** A container opens inside the parent path. */
	public void markArray(String parent) {
		count(1);
	}

	public void markObject(String parent) {
		count(1);
	}

	public void closeArray() {
		text.append(']');
		count(-1);
	}

	public void closeObject() {
		text.append('}');
		count(-1);
	}

	/** A value ends: its JSON text (with what stands before it) joins the aggregates. */
	public void finish(String end, String json) {
		text.append(json);
	}

	/** @return true when the innermost aggregate's containers are all closed */
	public boolean isComplete() {
		return !isIdle() && open.get(open.size() - 1) == 0;
	}

	public String getKey() {
		return keys.get(keys.size() - 1);
	}

	/** @return the innermost aggregate's JSON text */
	public String getValueType() {
		return depth() == 1 ? text.toString() : text.substring(lastOpened());
	}

	/** Drops the innermost aggregate. */
	public void reset() {
		keys.remove(keys.size() - 1);
		open.remove(open.size() - 1);
	}

	private void count(int step) {
		for (int i = 0; i < open.size(); i++) {
			open.set(i, open.get(i) + step);
		}
	}

	/** @return where the container closed last in the text opens */
	private int lastOpened() {
		ArrayDeque<Integer> opened = new ArrayDeque<>();
		int last = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					quoted = false;
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == '[' || c == '{') {
				opened.push(i);
			} else if (c == ']' || c == '}') {
				last = opened.pop();
			}
		}
		return last;
	}
}
