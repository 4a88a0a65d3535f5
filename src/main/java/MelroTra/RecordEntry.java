/*
 * Holds one parsed element inside a record, with its path, name, text, attributes and nested
 * elements, all filled in while parsing.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An element inside a record: its path, name, text, attributes and child elements. */
public class RecordEntry {
	private final String path;
	private final String name;
	private String text;
	private final List<RecordEntry> children = new ArrayList<>();
	/**
	 * Names and values are parallel lists, so index i of each belongs to the same attribute, and
	 * duplicates are kept in order.
	 */
	private final List<String> attributeNames = new ArrayList<>();
	private final List<String> attributeValues = new ArrayList<>();

	RecordEntry(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	void setText(String text) {
		this.text = text;
	}

	/** The element's text values (its one text). */
	public List<String> getValues() {
		// Before setText is called, this is a one-element list holding null.
		return Collections.singletonList(text);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public List<RecordEntry> getChildren() {
		// Returns the live list, which callers add nested elements to directly.
		return children;
	}

	void addAttribute(String name, String value) {
		attributeNames.add(name);
		attributeValues.add(value);
	}

	public boolean hasAttributes() {
		return !attributeNames.isEmpty();
	}

	public List<String> getAttributeNames() {
		return attributeNames;
	}

	public List<String> getAttributeValues() {
		return attributeValues;
	}
}
