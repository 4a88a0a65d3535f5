package MelroTra;

import java.util.Hashtable;

/** How a downloaded result maps to columns (JSON path to column name), and its content; a raw one is read as it is. */
public class TableMapping {
	private final Hashtable<String, String> paths;
	private boolean raw;
	private byte[] content = new byte[0];

	public TableMapping(Hashtable<String, String> paths) {
		this.paths = paths;
	}

	public Hashtable<String, String> getPaths() {
		return paths;
	}

	public boolean isRaw() {
		return raw;
	}

	public void setRaw(boolean raw) {
		this.raw = raw;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
