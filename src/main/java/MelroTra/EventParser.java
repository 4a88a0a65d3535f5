/*
 * Turns SendGrid webhook JSON into one text line per event object, reading tokens with a jackson
 * JsonParser. process accepts a top-level array of objects or a single object. Each object is
 * walked recursively by walk, which fires onEvent, onPair and onValue and builds the record.
 * process then fires onRecord with the record, its "event" value and a running index, and finally
 * onStatus with the count.
 */
package MelroTra;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/** Parses SendGrid event webhook JSON (an array of event objects, or one) with jackson-core into flat records, one a line: name=value pairs joined by ';', nested names dotted. */
class EventParser {
    boolean initializing;
    private final EventForwarderListener events;
    private final java.util.Map<String, Object> settings = new java.util.HashMap<String, Object>();

    EventParser(EventForwarderListener events, Object context) {
        this.events = events;
    }

    void setEnabled(boolean v) { settings.put("Enabled", v); }
    void setInputData(String v) { settings.put("InputData", v); }
    void setInputFile(String v) { settings.put("InputFile", v); }
    void setOutputData(String v) { settings.put("OutputData", v); }
    void setOutputFile(String v) { settings.put("OutputFile", v); }
    void setEventType(String v) { settings.put("EventType", v); }
    void setEventFilter(String v) { settings.put("EventFilter", v); }
    void setDateFormat(String v) { settings.put("DateFormat", v); }
    void setTimeOffset(int v) { settings.put("TimeOffset", v); }
    void setEncoding(String v) { settings.put("Encoding", v); }
    void setInputBytes(byte[] v) { settings.put("InputBytes", v); }
    void setTempPath(String v) { settings.put("TempPath", v); }
    void setSeparator(String v) { settings.put("Separator", v); }
    void setMode(int v) { settings.put("Mode", v); }

    void setEventIndex(int v) throws IpworksException {
        if (v < 0)
            throw new IpworksException(100, "The event index cannot be negative.");
        settings.put("EventIndex", v);
    }

    String process(String json) throws IpworksException {
        StringBuilder out = new StringBuilder();
        int count = 0;
        try (JsonParser p = new JsonFactory().createParser(json)) {
            JsonToken t = p.nextToken();
            // A top-level array is reported at depth 0, and its objects are walked at depth 1.
            boolean array = t == JsonToken.START_ARRAY;
            if (array) {
                events.onEvent("array", "", 0);
                t = p.nextToken();
            }
            while (t == JsonToken.START_OBJECT) {
                StringBuilder record = new StringBuilder();
                String[] type = {""};
                walk(p, "", array ? 1 : 0, record, type);
                events.onRecord(record.toString(), type[0], count++);
                out.append(record).append('\n');
                // A single object reads no further token here, so the check below then requires
                // the input to end.
                t = array ? p.nextToken() : null;
            }
            // "[{...}]" ends at END_ARRAY followed by nothing, and "{...}" ends with t null. A
            // top-level scalar, a non-object inside the array, or trailing content gives error
            // 201. Empty input passes with zero events.
            if (t != (array ? JsonToken.END_ARRAY : null) || p.nextToken() != null)
                throw new IpworksException(201, "Expected an event object or an array of them at " + p.currentLocation());
        } catch (IOException e) {
            // jackson's parse failures on malformed JSON become error 202.
            throw new IpworksException(202, "Invalid JSON: " + e.getMessage());
        }
        events.onStatus(0, count + " events");
        return out.toString();
    }

    // at START_OBJECT or START_ARRAY; reads through its end
    private void walk(JsonParser p, String name, int depth, StringBuilder record, String[] type) throws IOException {
        boolean isArray = p.currentToken() == JsonToken.START_ARRAY;
        events.onEvent(isArray ? "array" : "object", name, depth);
        StringBuilder joined = new StringBuilder();
        for (JsonToken t = p.nextToken(); t != JsonToken.END_OBJECT && t != JsonToken.END_ARRAY; t = p.nextToken()) {
            String field = name;
            if (!isArray) {
                // Names are dotted paths from the top of the event, e.g. {"a":{"b":1}} gives
                // a.b=1.
                field = name.isEmpty() ? p.currentName() : name + "." + p.currentName();
                // Inside an object this moves from the FIELD_NAME to its value; inside an array
                // the current token already is the value.
                t = p.nextToken();
            }
            if (t == JsonToken.START_OBJECT || t == JsonToken.START_ARRAY) {
                // A container inside an array is walked under the array's own name, with no index
                // added.
                walk(p, field, depth + 1, record, type);
            } else if (isArray) {
                events.onValue(name, p.getText());
                // Scalar elements are joined with commas and written as one pair once the array
                // closes, e.g. "category":["x","y"] gives category=x,y.
                joined.append(joined.length() > 0 ? "," : "").append(p.getText());
            } else {
                events.onPair(field, p.getText());
                record.append(record.length() > 0 ? ";" : "").append(field).append('=').append(p.getText());
                // Only a top-level field matches, since a nested one carries a dotted prefix.
                if (field.equals("event"))
                    type[0] = p.getText();
            }
        }
        // Every array adds a pair even with nothing joined, so an empty array or one holding only
        // objects gives "name=".
        if (isArray)
            record.append(record.length() > 0 ? ";" : "").append(name).append('=').append(joined);
    }
}
