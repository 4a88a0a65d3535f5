/*
 * Records one element the writer has open: its prefix (null kept as empty), local name and URI,
 * the namespaces added on it, and a hasText flag callers set.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** An element the XML writer has open: its name, the namespaces it brings, whether it holds text. */
public class XmlElementEntry {
	public final String prefix;
	public final String localName;
	public final String namespaceUri;
	public final List<XmlNamespace> namespaces = new ArrayList<>();
	public boolean hasText;

	public XmlElementEntry(String prefix, String localName, String namespaceUri) {
		this.prefix = prefix == null ? "" : prefix;
		this.localName = localName;
		this.namespaceUri = namespaceUri;
	}

	public String getQualifiedName() {
		return prefix.isEmpty() ? localName : prefix + ":" + localName;
	}

	public XmlNamespace addNamespace(String prefix, String uri) {
		XmlNamespace namespace = new XmlNamespace(prefix, uri);
		namespaces.add(namespace);
		return namespace;
	}

	/**
	 * Searches only this element's own list and returns the first match, so a prefix added twice
	 * resolves to the earlier entry; a null prefix matches the empty default prefix.
	 */
	public XmlNamespace findNamespace(String prefix) {
		for (XmlNamespace namespace : namespaces) {
			if (namespace.getPrefix().equals(prefix == null ? "" : prefix)) {
				return namespace;
			}
		}
		return null;
	}
}
