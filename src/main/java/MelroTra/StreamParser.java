/*
 * Parses an XML string with StAX in one pass, reporting to a StreamHandlerListener and returning
 * the collected records. Parallel arrays indexed by nesting depth hold, for each open element, its
 * number with a content bit, its direct text and its joined attribute names and values, while a
 * PathStack tracks the element path. Element and data events fire at the end tag, before the pop,
 * so both see the element's own path. Set mode and timeout before calling process; each call keeps
 * its working state in locals.
 */
package MelroTra;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/** Parses XML with StAX into text events and, as each element ends, element and data events, and flat "path=text" records (mode 1 adds "path/@name=value"). */
class StreamParser {
    /**
     * High bit kept in the ids entries, marking an element that has a child or non-blank text; ids
     * are masked with ~HAS_CONTENT before being reported.
     */
    private static final int HAS_CONTENT = 1 << 30;
    boolean initializing;
    private final StreamHandlerListener events;
    private boolean enabled;
    private int mode;
    private int timeout;

    StreamParser(StreamHandlerListener events, Object context) {
        this.events = events;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }

    void setMode(int value) {
        mode = value;
    }

    // seconds a parse may take; 0 for no limit
    void setTimeout(int value) throws IpworksException {
        if (value < 0)
            throw new IpworksException(100, "The timeout cannot be negative.");
        timeout = value;
    }

    String process(String xml) throws IpworksException {
        // Long multiplication keeps large timeouts from overflowing int: 30 s gives 30,000,000,000
        // ns. The deadline is ignored when timeout is 0.
        long deadline = System.nanoTime() + timeout * 1_000_000_000L;
        StringBuilder records = new StringBuilder();
        PathStack path = new PathStack();
        int[] ids = new int[64];
        StringBuilder[] texts = new StringBuilder[64];
        String[][] attrs = new String[64][];
        int count = 0;
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader r = factory.createXMLStreamReader(new StringReader(xml));
            while (r.hasNext()) {
                if (timeout > 0 && System.nanoTime() > deadline)
                    throw new IpworksException(301, "Timeout while parsing.");
                int event = r.next();
                // Open elements before this event: for a start tag this is the new element's slot,
                // otherwise the current element sits at depth - 1.
                int depth = path.size();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    if (depth == ids.length) {
                        ids = java.util.Arrays.copyOf(ids, depth * 2);
                        texts = java.util.Arrays.copyOf(texts, depth * 2);
                        attrs = java.util.Arrays.copyOf(attrs, depth * 2);
                    }
                    // The parent now has a child, so it will not be reported as self-closing.
                    if (depth > 0)
                        ids[depth - 1] |= HAS_CONTENT;
                    path.push(r.getLocalName());
                    // Numbers start at 1 and follow the order of start tags.
                    ids[depth] = ++count;
                    texts[depth] = new StringBuilder();
                    String names = "", values = "";
                    for (int i = 0; i < r.getAttributeCount(); i++) {
                        names += (i > 0 ? " " : "") + r.getAttributeLocalName(i);
                        values += (i > 0 ? " " : "") + r.getAttributeValue(i);
                        if (mode == 1)
                            records.append(path.toPath()).append("/@").append(r.getAttributeLocalName(i)).append('=')
                                    .append(r.getAttributeValue(i)).append('\n');
                    }
                    attrs[depth] = new String[] {names, values};
                } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                    // Whitespace-only runs and text outside the root are dropped; an element's
                    // direct text chunks are concatenated, even when child elements split them.
                    if (depth > 0 && !r.isWhiteSpace()) {
                        texts[depth - 1].append(r.getText());
                        ids[depth - 1] |= HAS_CONTENT;
                        events.onText(path.toPath(), ids[depth - 1] & ~HAS_CONTENT, r.getText());
                    }
                } else if (event == XMLStreamConstants.COMMENT) {
                    events.onMessage(1, "comment", r.getText());
                } else if (event == XMLStreamConstants.PROCESSING_INSTRUCTION) {
                    events.onMessage(2, r.getPITarget(), r.getPIData());
                } else if (event == XMLStreamConstants.END_ELEMENT) {
                    String text = texts[depth - 1].toString();
                    int id = ids[depth - 1] & ~HAS_CONTENT;
                    // Indent is 0 for the root. selfClosing is true for <a/> and also for <a></a>
                    // or <a> </a>, which have no child and no non-blank text.
                    events.onElement(id, r.getLocalName(), depth - 1, path.toPath(), (ids[depth - 1] & HAS_CONTENT) == 0);
                    boolean[] skip = {false};
                    events.onData(path.toPath(), id, text.getBytes(StandardCharsets.UTF_8), r.getLocalName(),
                            attrs[depth - 1][0], attrs[depth - 1][1], skip);
                    // Elements with no direct text add no record, and a listener that set skip[0]
                    // suppresses it.
                    if (text.length() > 0 && !skip[0])
                        records.append(path.toPath()).append('=').append(text).append('\n');
                    // Popped only after the events, so toPath above still ends with this element.
                    path.pop();
                }
            }
        } catch (XMLStreamException e) {
            // The listener hears the parser's message before the error is thrown.
            events.onMessage(3, "error", e.getMessage());
            throw new IpworksException(302, "Invalid XML: " + e.getMessage());
        }
        // count is the number of start tags seen; reached only when parsing finished.
        events.onStatus(0, count + " elements parsed");
        return records.toString();
    }
}
