package MelroTra;

/** A namespace prefix and its URI, and whether the writer has declared it yet. */
public class XmlNamespace {
	private final String prefix;
	private final String uri;
	private boolean declared;

	public XmlNamespace(String prefix, String uri) {
		this.prefix = prefix == null ? "" : prefix;
		this.uri = uri == null ? "" : uri;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getUri() {
		return uri;
	}

	public boolean hasUri(String other) {
		return uri.equals(other == null ? "" : other);
	}

	public boolean isDeclared() {
		return declared;
	}

	public XmlNamespace setDeclared(boolean declared) {
		this.declared = declared;
		return this;
	}
}
