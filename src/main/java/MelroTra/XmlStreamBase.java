package MelroTra;

import java.io.Reader;
import java.util.Hashtable;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.ProcessingInstruction;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * The base of the XML streams: parses XML with the JDK's StAX and hands its elements to the subclass with the
 * current path, name, text and attributes. Its settings are the operation's inputs: XPath (the record element's
 * path), IncludeAttributes, EmptyElements and NestedMode.
 */
public abstract class XmlStreamBase {
	protected final RecordWriter recordWriter = new RecordWriter();
	protected final PathBuffer currentPath = new PathBuffer();
	protected final XmlAttributes attributes = new XmlAttributes();
	protected final StringBuilder text = new StringBuilder();
	protected boolean textIsEmpty = true;
	protected String currentName;
	protected String emptyElements;
	protected boolean includeAttributes;
	protected boolean nestedMode;
	protected Exception error;

	protected XmlStreamBase(ExecutionContext context) throws DateException {
		recordWriter.setRecordPath(context.getParameter("XPath"));
		includeAttributes = StringUtils.toBoolean(context.getParameter("IncludeAttributes"), false);
		emptyElements = context.getParameter("EmptyElements");
		nestedMode = StringUtils.toBoolean(context.getParameter("NestedMode"), false);
	}

	/** Parses one XML document; its records are flushed to the record writer. */
	public void parse(Reader in) throws DateException {
		try {
			XMLInputFactory factory = XMLInputFactory.newFactory();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_COALESCING, true);
			XMLEventReader events = factory.createXMLEventReader(in);
			while (events.hasNext()) {
				XMLEvent event = events.nextEvent();
				if (event.isStartDocument()) {
					beginStream();
				} else if (event.isProcessingInstruction()) {
					ProcessingInstruction pi = (ProcessingInstruction) event;
					handleDirective(pi.getTarget() + (pi.getData() == null ? "" : " " + pi.getData()));
				} else if (event.isStartElement()) {
					StartElement start = event.asStartElement();
					boolean empty = events.peek() != null && events.peek().isEndElement();
					attributes.clear();
					for (java.util.Iterator<Attribute> it = start.getAttributes(); it.hasNext();) {
						Attribute a = it.next();
						attributes.add(qualified(a.getName().getPrefix(), a.getName().getLocalPart()), a.getValue());
					}
					String prefix = start.getName().getPrefix();
					String local = start.getName().getLocalPart();
					emitElement(local, qualified(prefix, local), start.getName().getNamespaceURI(), empty);
					openElement(prefix, local, qualified(prefix, local), empty);
				} else if (event.isCharacters() && !((Characters) event).isIgnorableWhiteSpace() && !((Characters) event).isWhiteSpace()) {
					text.append(event.asCharacters().getData());
					textIsEmpty = text.toString().trim().isEmpty();
				} else if (event.isEndElement()) {
					String prefix = event.asEndElement().getName().getPrefix();
					String local = event.asEndElement().getName().getLocalPart();
					closeElement(prefix, local, qualified(prefix, local), text.length() == 0);
				} else if (event.isEndDocument()) {
					finishStream();
				}
			}
		} catch (XMLStreamException e) {
			throw ExceptionFactory.wrapWithMessage(e, "Invalid XML: " + e.getMessage());
		}
	}

	/** The records flushed so far, each its columns (paths below the record element) and values. */
	public java.util.List<java.util.Map<String, String>> getRecords() {
		return recordWriter.getRecords();
	}

	private static String qualified(String prefix, String local) {
		return StringUtils.isNullOrEmpty(prefix) ? local : prefix + ":" + local;
	}

	public void openElement(String prefix, String localname, String rawName, boolean isEmpty) {
		currentPath.push(rawName);
		currentName = rawName;
		text.setLength(0);
		textIsEmpty = true;
	}

	public void closeElement(String prefix, String localname, String rawName, boolean parsedEmpty) {
		currentPath.pop();
		text.setLength(0);
		textIsEmpty = true;
	}

	/** Ends the stream: the error kept from the element events is thrown now. */
	public void flush() throws DateException {
		raise();
	}

	/** The end of the input; the error kept from the element events is thrown now. */
	protected void finishStream() throws DateException {
		raise();
	}

	private void raise() throws DateException {
		if (error != null) {
			throw ExceptionFactory.wrap(error);
		}
	}

	protected abstract void beginStream() throws DateException;

	protected abstract void handleDirective(String directive) throws DateException;

	protected abstract void emitElement(String aLocalName, String aName, String aNamespace, boolean hasSelfClose) throws DateException;

	/** Sets the map of element paths to column names, where the stream offers one. */
	public abstract void rejectElementMap(Hashtable list) throws DateException;
}
