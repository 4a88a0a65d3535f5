package MelroTra;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/** A record being buffered: the record element, the elements inside it and the records nested in it. */
public class RecordNode {
	private final RecordNode parent;
	private final RecordEntry element;
	private final List<RecordEntry> entries = new ArrayList<>();
	private final Vector<RecordNode> children = new Vector<>();
	private final Deque<RecordEntry> open = new ArrayDeque<>();

	/** The root of the buffered records. */
	public RecordNode(boolean root) {
		this(null, "", "");
	}

	private RecordNode(RecordNode parent, String path, String name) {
		this.parent = parent;
		this.element = new RecordEntry(path, name);
	}

	public RecordNode getParent() {
		return parent;
	}

	public RecordNode addChild(String path, String name) {
		RecordNode child = new RecordNode(this, path, name);
		children.add(child);
		return child;
	}

	public void startElement(String path, String name) {
		RecordEntry entry = new RecordEntry(path, name);
		if (open.isEmpty()) {
			entries.add(entry);
		} else {
			open.peek().getChildren().add(entry);
		}
		open.push(entry);
	}

	/** Gives the open element of the path its text and closes it. */
	public void endElement(String path, String text) {
		if (!open.isEmpty() && open.peek().getPath().equals(path)) {
			open.pop().setText(text);
		}
	}

	/** The attribute goes to the open element, else to the record element. */
	public void addAttribute(String name, String value) {
		(open.isEmpty() ? element : open.peek()).addAttribute(name, value);
	}

	/** Drops the elements left open. */
	public void finish() {
		open.clear();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public Vector getChildren() {
		return children;
	}

	public void clearChildren() {
		children.clear();
	}

	public String getPath() {
		return element.getPath();
	}

	public RecordEntry getElement() {
		return element;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public RecordEntry getEntry(int i) {
		return entries.get(i);
	}

	/** Each element path's kind: 0 a single value, 1 a single element with children, 2 repeated under one parent. */
	public Hashtable<String, Integer> getTypes() {
		Hashtable<String, Integer> types = new Hashtable<>();
		addTypes(entries, types);
		return types;
	}

	private static void addTypes(List<RecordEntry> siblings, Hashtable<String, Integer> types) {
		for (RecordEntry entry : siblings) {
			int count = 0;
			for (RecordEntry other : siblings) {
				count += other.getPath().equals(entry.getPath()) ? 1 : 0;
			}
			types.merge(entry.getPath(), count > 1 ? 2 : entry.hasChildren() ? 1 : 0, Math::max);
			addTypes(entry.getChildren(), types);
		}
	}
}
