/*
 * Writes XML markup as encoded bytes to a file, a caller's stream or, when neither is set, an
 * in-memory buffer read with toByteArray. Each public write first calls transition, which opens
 * the output on first use, closes a pending start tag, indents, writes end tags and records the
 * kind of write just done. elementStack keeps one entry per open element with its namespace
 * bindings; findNamespace searches them and closeStartTag emits undeclared ones. flush closes
 * every open element and the output, while reset discards everything.
 */
package MelroTra;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XmlWriter extends ComponentBase {
	private LogListener logger;
	private String filePath = "";
	private String indent = "\t";
	private String newLine = "\r\n";
	private OutputStream outputStream = null;
	/**
	 * The stream actually written to, opened from filePath or taken from outputStream; null means
	 * bytes go to buffer.
	 */
	private OutputStream fileStream = null;
	private boolean closeStream = true;
	/**
	 * Whether closeOutput closes fileStream: true for an opened file, equal to closeStream for a
	 * caller's stream.
	 */
	private boolean ownsStream = true;
	private ByteArrayBuilder buffer = new ByteArrayBuilder();
	private ObjectStack elementStack = new ObjectStack();
	// last write operation, see transition()
	private int state = 0;
	private int depth = 0;
	private char quoteChar = '\"';
	/**
	 * True once bytes reach the current output; until then writeIndent adds nothing, so output
	 * never opens with a line break.
	 */
	private boolean hasContent = false;
	private boolean namespaceAware = true;

	public XmlWriter(Object logger, Object owner) {
		super(owner);
		if (logger instanceof LogListener) {
			this.logger = (LogListener)logger;
		}
		setCharset("utf-8");
	}

	/**
	 * A non-empty path clears outputStream and setOutputStream clears filePath, so the last one
	 * set wins; either takes effect when transition next opens output.
	 */
	public void setFilePath(String value) {
		filePath = (value != null) ? value : "";
		if (filePath.length() > 0) {
			outputStream = null;
		}
	}

	public String getIndent() {
		return indent;
	}

	public void setIndent(String value) {
		indent = (value != null) ? value : "";
	}

	public String getNewLine() {
		return newLine;
	}

	public void setNewLine(String value) {
		newLine = (value != null) ? value : "";
	}

	public boolean isCloseStream() {
		return closeStream;
	}
	
	public void setCloseStream(boolean closeStream){
		this.closeStream = closeStream;
	}

	public void setNamespaceAware(boolean value) {
		namespaceAware = value;
	}

	public char getQuoteChar() {
		return quoteChar;
	}

	public void setQuoteChar(char value) {
		quoteChar = value;
	}

	public byte[] toByteArray() {
		return buffer.toByteArray();
	}

	@Override
	protected String configure(ConfigOption option) throws ComponentException {
		if (option.isNamed("CloseStream")) {
			if (option.isQuery()) { return "" + isCloseStream(); }
			setCloseStream(option.getBooleanValue());
		}
		else if (option.isNamed("QuoteChar")) {
			if (option.isQuery()) { return "" + getQuoteChar(); }
			// Only the first character of the value is used.
			setQuoteChar(option.getValue().charAt(0));
		}
		else {
			return super.configure(option);
		}
		return "";
	}
	
	/**
	 * Close errors are ignored here; closeOutput also forgets outputStream, so a caller's stream
	 * must be set again.
	 */
	public void reset() {
		try {
			closeOutput();
		}
		catch (ComponentException ex) { }
		buffer.clear();
		elementStack.clear();
		state = 0;
		depth = 0;
		hasContent = false;
	}

	/**
	 * The output is closed even when an end tag fails, and that failure is rethrown afterwards.
	 */
	public void flush() {
		ComponentException ex = null;
		try {
			while (elementStack.size() > 0) {
				writeEndElement();
			}
		}
		catch (ComponentException e) {
			ex = e;
		}
		closeOutput();
		elementStack.clear();
		state = 0;
		depth = 0;
		if (ex != null) {
			throw ex;
		}
	}

	public void setOutputStream(OutputStream value) {
		outputStream = value;
		if (outputStream != null) {
			filePath = "";
		}
	}

	public void writeStartElement(String name, String namespaceUri) {
		String[] prefix = new String[1];
		String[] localName = new String[1];
		// Splitting first means an invalid name throws before anything is written or the state
		// changes.
		splitQualifiedName(name, prefix, localName);
		transition(1);
		XmlElementEntry element = new XmlElementEntry(prefix[0], localName[0], namespaceUri);
		if (elementStack.isEmpty()) {
			// The outermost element carries a predeclared binding of the empty prefix to the empty
			// namespace, so unqualified names need no xmlns.
			element.addNamespace("", "").setDeclared(true);
		}
		elementStack.push(element);
		// A binding is added only when the prefix is not already bound to this URI; closeStartTag
		// writes it later.
		if (namespaceAware && findNamespace(prefix[0], namespaceUri, true) == null) {
			element.addNamespace(prefix[0], namespaceUri);
		}
		writeString("<" + name);
	}

	public void writeEndElement() {
		// transition writes the end tag from the top entry, so the pop must come after it.
		transition(2);
		elementStack.pop();
	}

	public void writeElement(String name, String namespaceUri, String content) {
		writeStartElement(name, namespaceUri);
		writeText(content);
		writeEndElement();
	}

	public void writeAttribute(String name, String namespaceUri, String value) {
		// With namespace handling off, the name is written as given, without splitting or a state
		// change.
		if (!namespaceAware) {
			writeString(" " + name + "=");
			writeQuoted(value);
			return;
		}
		String[] prefix = new String[1];
		String[] localName = new String[1];
		splitQualifiedName(name, prefix, localName);
		transition(3);
		if (isXmlPrefix(prefix[0], localName[0])) {
			writeString(" " + name + "=");
			writeQuoted(value);
		}
		else if (isNamespaceDeclaration(prefix, localName)) {
			if (findNamespace(localName[0], value, true) == null) {
				((XmlElementEntry)elementStack.peek()).addNamespace(localName[0], value);
			}
		}
		else {
			writeString(" " + name + "=");
			writeQuoted(value);
			// An unprefixed attribute with a namespace borrows the element's prefix, and its
			// binding is added unless already in scope.
			if (!(isEmpty(prefix[0]) && isEmpty(namespaceUri))) {
				if (isEmpty(prefix[0])) {
					prefix[0] = ((XmlElementEntry)elementStack.peek()).prefix;
				}
				if (findNamespace(prefix[0], namespaceUri, false) == null) {
					((XmlElementEntry)elementStack.peek()).addNamespace(prefix[0], namespaceUri);
				}
			}
		}
	}

	public void writeText(String text) {
		// Null or empty text writes nothing and leaves the state alone; other text is escaped.
		if (!(text == null || text.length() <= 0)) {
			transition(4);
			writeStringBytes(text, true);
		}
	}

	public void writeRaw(String text) {
		if (!(text == null || text.length() <= 0)) {
			// Raw text is written unescaped and, unlike writeText, is allowed outside any element.
			transition(8);
			writeStringBytes(text, false);
		}
	}

	public void writeXmlDeclaration(String version, boolean encoding, boolean standalone) {
		// Allowed only in the initial state or right after an end tag.
		transition(7);
		writeString("<?xml version=");
		writeQuoted(version);
		if (encoding) {
			writeString(" encoding=");
			writeQuoted(encoder.getCharsetName());
		}
		if (standalone) {
			writeString(" standalone=");
			writeQuoted("yes");
		}
		writeString("?>");
	}

	private boolean isEmpty(String value) {
		return (value == null || value.length() == 0);
	}

	private void splitQualifiedName(String s, String[] prefix, String[] localName) {
		prefix[0] = "";
		localName[0] = s;
		boolean valid = false;
		int index = s.indexOf(':');
		// For "a:b" the prefix is a and the local name b; a leading colon leaves valid false, so
		// the name is rejected.
		if (index > 0) {
			prefix[0] = s.substring(0, index);
			localName[0] = s.substring(index + 1);
			valid = isValidNcName(prefix[0]) && isValidNcName(localName[0]);
		}
		else if (index < 0) {
			valid = isValidNcName(localName[0]);
		}
		if (!valid) {
			throw new ComponentException(402, "Invalid XML name: \"" + s + "\".");
		}
	}

	private boolean isValidNcName(String s) {
		if (s.length() == 0) { return false; }
		if (!XmlChars.isNameStartChar(s.charAt(0))) { return false; }
		for (int i = 1; i < s.length(); ++i) {
			if (!XmlChars.isNameChar(s.charAt(i))) { return false; }
		}
		return true;
	}

	private boolean isNamespaceDeclaration(String[] prefix, String[] localName) {
		if (prefix[0].equals("xmlns")) {
			return true;
		}
		// A bare xmlns attribute declares the default namespace, so the local name becomes the
		// empty prefix to bind.
		if (prefix[0].length() == 0 && localName[0].equals("xmlns")) {
			localName[0] = "";
			return true;
		}
		return false;
	}

	private boolean isXmlPrefix(String prefix, String localName) {
		return prefix.equals("xml");
	}

	private void transition(int newState) {
		// Output opens lazily on the first write, preferring filePath; if neither is set,
		// fileStream stays null and bytes are buffered.
		if (fileStream == null) {
			if (filePath.length() > 0) {
				try {
					fileStream = new BufferedOutputStream(new FileOutputStream(filePath));
					ownsStream = true;
					hasContent = false;
				}
				catch (IOException e) {
					String message = "Cannot open file \"" + filePath + "\".";
					throw new ComponentException(306, message);
				}
			}
			else if (outputStream != null) {
				fileStream = outputStream;
				ownsStream = closeStream;
				hasContent = false;
			}
		}
		XmlElementEntry current = elementStack.isEmpty() ? null : (XmlElementEntry)elementStack.peek();
		switch (newState) {
			// start element
			case 1: {
				// State 1 or 3 means the last write was a start tag or attribute, so its tag is
				// still open.
				if (state == 1 || state == 3) {
					closeStartTag(false);
				}
				writeIndent();
				depth++;
				break;
			}
			// end element
			case 2: {
				if (elementStack.isEmpty()) {
					throw new ComponentException(401,
							"No elements are currently open.");
				}
				if (state == 1 || state == 3) {
					// An element with no content closes as a self-closing tag instead of a
					// separate end tag.
					closeStartTag(true);
					--depth;
				}
				else {
					--depth;
					writeIndent();
					writeString("</" + current.getQualifiedName() + ">");
				}
				break;
			}
			// attribute
			case 3: {
				if (state != 1 && state != 3) {
					throw new ComponentException(401, "Attributes cannot be written at this time.");
				}
				break;
			}
			// escaped text
			case 4: {
				if (elementStack.isEmpty()) {
					throw new ComponentException(401, "Can't write content text here.");
				}
				if (state == 1 || state == 3) {
					closeStartTag(false);
				}
				// Marking text stops writeIndent inside this element, keeping mixed content free
				// of added whitespace.
				current.hasText = true;
				break;
			}
			// XML declaration
			case 7: {
				if (state != 0 && state != 2) {
					throw new ComponentException(401, "Cannot write an XML declaration at this time.");
				}
				break;
			}
			// raw text
			case 8: {
				if (state == 1 || state == 3) {
					closeStartTag(false);
				}
				if (current != null) {
					current.hasText = true;
				}
				break;
			}
			// markup starting on a new line
			case 5:
			case 9: {
				if (state == 1 || state == 3) {
					closeStartTag(false);
				}
				writeIndent();
				break;
			}
			// inline content
			case 6: {
				if (state == 1 || state == 3) {
					closeStartTag(false);
				}
				current.hasText = true;
				break;
			}
			default:
				break;
		}
		// The state changes only after the checks pass, so a rejected call leaves it as it was.
		state = newState;
	}

	private void closeStartTag(boolean emptyTag) {
		XmlElementEntry current = (XmlElementEntry)elementStack.peek();
		if (!namespaceAware) {
			writeString(emptyTag ? " />" : ">");
			return;
		}
		for (int i = 0; i < current.namespaces.size(); i++) {
			XmlNamespace ns = (XmlNamespace)current.namespaces.get(i);
			if (!ns.isDeclared()) {
				ns.setDeclared(true);
				writeString(" xmlns");
				if (ns.getPrefix().length() > 0) {
					writeString(":" + ns.getPrefix());
				}
				writeString("=");
				writeQuoted(ns.getUri());
			}
		}
		writeString(emptyTag ? " />" : ">");
	}

	private XmlNamespace findNamespace(String prefix, String namespaceUri, boolean strict) {
		for (int i = 0; i < elementStack.size(); i++) {
			XmlNamespace ns = ((XmlElementEntry)elementStack.get(i)).findNamespace(prefix);
			if (ns != null) {
				if (ns.hasUri(namespaceUri)) {
					return ns;
				}
				// A prefix bound to another URI yields null so the caller adds a new binding,
				// except that a non-strict lookup finding it in the entry at index 0 throws.
				if (i != 0 || strict) {
					return null;
				}
				String message = "The prefix \"" + prefix + "\" cannot be mapped to namespace \"" + namespaceUri + "\" because it has already been mapped to \"" + ns.getUri() + "\".";
				throw new ComponentException(401, message);
			}
		}
		return null;
	}

	private void writeIndent() {
		if (!hasContent) { return; }
		// Nothing is added inside an element that already holds text.
		if (!(elementStack.isEmpty()) && ((XmlElementEntry)elementStack.peek()).hasText) { return; }
		if (newLine.length() > 0) {
			writeString(newLine);
		}
		if (indent.length() > 0) {
			int i;
			for (i = 0; i < depth; ++i) {
				writeString(indent);
			}
		}
	}

	private void writeQuoted(String value) {
		writeString(quoteChar + escape(value) + quoteChar);
	}

	private void writeString(String value) {
		writeStringBytes(value, false);
	}

	private void writeStringBytes(String value, boolean escape) {
		if (!(value == null || value.length() <= 0)) {
			String s = escape ? escape(value) : value;
			byte[] buffer = encoder.encode(s);
			writeBytes(buffer);
		}
	}

	private void writeBytes(byte[] buffer) {
		hasContent = true;
		if (fileStream != null) {
			try {
				fileStream.write(buffer, 0, buffer.length);
			}
			catch (IOException ex) {
				throw new ComponentException(ex);
			}
		}
		else {
			this.buffer.append(buffer);
		}
	}

	private void closeOutput() {
		// A stream in use is closed only when owned; if output never opened, a caller's stream is
		// closed when closeStream is set.
		if (fileStream != null) {
			if (ownsStream) {
				try {
					fileStream.close();
				}
				catch (IOException ex) { }
			}
		}
		else {
			if (closeStream && outputStream != null) {
				try {
					outputStream.close();
				}
				catch (IOException ex) { }
			}
		}
		fileStream = null;
		outputStream = null;
		hasContent = false;
	}

	private String escape(String value) {
		// Ampersands are replaced first so the entities added by later replacements are not
		// escaped again.
		return value.replaceAll("&", "&amp;")
		.replaceAll("<", "&lt;")
		.replaceAll(">", "&gt;")
		.replaceAll("\"", "&quot;")
		.replaceAll("'", "&apos;");
	}
	
	@Override
	public void onLog(int logType, String msg) {
		if (logger != null) {
			logger.log(logType, msg);
		}
	}
}
