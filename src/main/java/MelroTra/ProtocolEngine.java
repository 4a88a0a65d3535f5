/*
 * Keeps named settings in a case-insensitive map and turns an XML string into a stream of events.
 * Settings arrive through the typed setters or config("Name=Value"), and config("Name") reads one
 * back, giving an empty string for an unset name. Setting Input stores the XML and parses it at
 * once. Parsing fires header, element, attribute, text, reference, comment, instruction and end
 * events in document order, then completed. A parse failure fires an error and throws.
 */
package MelroTra;

import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/** Settings by config strings ("Name=Value" sets, "Name" reads); setting Input parses that XML with StAX and fires its events. */
class ProtocolEngine {
    boolean initializing;
    private final EngineEvents events;
    /**
     * Keys ignore case, so "HOST=x" and setHost("x") replace the same entry.
     */
    private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    ProtocolEngine(EngineEvents events, Object owner) {
        this.events = events;
    }

    void setEnabled(boolean v) { settings.put("Enabled", String.valueOf(v)); }
    void setHost(String v) { settings.put("Host", v); }
    void setLocalHost(String v) { settings.put("LocalHost", v); }
    void setTimeout(int v) { settings.put("Timeout", String.valueOf(v)); }

    void setPort(int v) throws ComponentException {
        // Only 0..65535 is accepted; 70000 throws code 100 and leaves the stored value unchanged.
        if (v < 0 || v > 65535)
            throw new ComponentException(100, "Invalid port: " + v);
        settings.put("Port", String.valueOf(v));
    }

    String config(String setting) throws ComponentException {
        // With no '=' the call is a read. The first '=' splits name from value, so "Input=<a
        // b='1'/>" keeps the later '=' inside the value.
        int eq = setting.indexOf('=');
        if (eq < 0)
            return settings.getOrDefault(setting.trim(), "");
        String name = setting.substring(0, eq).trim(), value = setting.substring(eq + 1);
        // Port goes through setPort, so text such as "abc" or "70000" is refused with code 100
        // instead of being stored.
        if (name.equalsIgnoreCase("Port"))
            try {
                setPort(Integer.parseInt(value.trim()));
            } catch (NumberFormatException e) {
                throw new ComponentException(100, "Invalid port: " + value);
            }
        else
            settings.put(name, value);
        // Input is stored before parsing, so config("Input") returns the raw XML even when parsing
        // then throws.
        if (name.equalsIgnoreCase("Input"))
            parse(value);
        return "";
    }

    private void parse(String xml) throws ComponentException {
        PathStack path = new PathStack();
        StringBuilder text = new StringBuilder();
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            // Entity references are reported as events instead of being expanded, and external
            // entities are not loaded.
            factory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader r = factory.createXMLStreamReader(new StringReader(xml));
            if (r.getVersion() != null)
                events.fireHeader(r.getVersion(), r.getCharacterEncodingScheme() == null ? "" : r.getCharacterEncodingScheme());
            while (r.hasNext()) {
                int event = r.next();
                // Read before this event changes the path, so text and comments report the element
                // they sit in.
                String element = path.size() > 0 ? path.peek() : "";
                switch (event) {
                case XMLStreamConstants.START_ELEMENT:
                    path.push(r.getLocalName());
                    // Text is cleared at every start and end tag. For <a>x<b>y</b>z</a>, the end
                    // of b reports "y" and the end of a reports only "z".
                    text.setLength(0);
                    String prefix = r.getPrefix() == null || r.getPrefix().isEmpty() ? "" : r.getPrefix() + ":";
                    events.fireElement(r.getNamespaceURI() == null ? "" : r.getNamespaceURI(), r.getLocalName(),
                            prefix + r.getLocalName(), path.toPath());
                    for (int i = 0; i < r.getAttributeCount(); i++)
                        events.fireAttribute(r.getAttributeLocalName(i), r.getAttributeValue(i), path.toPath());
                    break;
                case XMLStreamConstants.CHARACTERS:
                case XMLStreamConstants.CDATA:
                    // Whitespace-only runs such as indentation are skipped and never reach the
                    // gathered text.
                    if (!r.isWhiteSpace()) {
                        text.append(r.getText());
                        events.fireItem(path.toPath(), r.getText(), path.size(), element);
                    }
                    break;
                case XMLStreamConstants.ENTITY_REFERENCE:
                    events.fireReference(r.getLocalName(), r.getText() == null ? "" : r.getText(), path.toPath(), element);
                    break;
                case XMLStreamConstants.COMMENT:
                    events.fireComment(path.toPath(), r.getText(), element);
                    break;
                case XMLStreamConstants.PROCESSING_INSTRUCTION:
                    events.fireInstruction(r.getPITarget(), r.getPIData() == null ? "" : r.getPIData(), path.toPath());
                    break;
                case XMLStreamConstants.DTD:
                    events.fireMessage(r.getText());
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    // Fired before the pop, so the path and depth still include the closing
                    // element.
                    events.fireStatus(r.getLocalName(), path.toPath(), path.size(), text.toString());
                    text.setLength(0);
                    path.pop();
                    break;
                }
            }
        } catch (XMLStreamException e) {
            // Listeners hear the error first; completed is not fired on this path.
            events.fireError(302, e.getMessage());
            throw new ComponentException(302, "Invalid XML: " + e.getMessage());
        }
        events.fireCompleted();
    }
}
