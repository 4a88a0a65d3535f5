/*
 * Collects a log entry's category, text and ordered attributes through the builder, and renders
 * them as one space-separated line.
 */
package MelroTra;

import java.util.LinkedHashMap;
import java.util.Map;

/** An entry of the log: its category, text and attributes. */
public class TraceEvent {
	private final ErrorCode category;
	private final String text;
	private final Map<String, String> attributes;

	TraceEvent(ErrorCode category, String text, Map<String, String> attributes) {
		this.category = category;
		this.text = text;
		this.attributes = attributes;
	}

	@Override
	public String toString() {
		// Null parts are left out and trim removes the leftover space; e.g. category C, text
		// "sent" and attribute id=7 give "C sent id=7".
		StringBuilder line = new StringBuilder(category == null ? "" : category + " ").append(text == null ? "" : text);
		attributes.forEach((k, v) -> line.append(' ').append(k).append('=').append(v));
		return line.toString().trim();
	}

	public static class Builder {
		private ErrorCode category;
		private String text;
		private final Map<String, String> attributes = new LinkedHashMap<>();

		public Builder category(ErrorCode category) {
			this.category = category;
			return this;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder attribute(String name, String value) {
			attributes.put(name, value);
			return this;
		}

		public TraceEvent build() {
			// The event takes the builder's own map, so attributes added to the builder later also
			// appear in events it already built.
			return new TraceEvent(category, text, attributes);
		}
	}
}
