package MelroTra;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import java.io.IOException;

/** Translates JSON to XML with jackson-core: a json root, object fields as elements, array items repeated under the field's name
 * (item at the top or in nested arrays), type="number|boolean|null" on such values. Without validating, comments, single quotes,
 * unquoted names and trailing commas are accepted. */
class JsonXmlTranslator {
	boolean initializing;
	private final EventListener events;
	private boolean validating = true;

	JsonXmlTranslator(EventListener events, Object context) throws ComponentException {
		if (events == null)
			throw new ComponentException(100, "No event target.");
		this.events = events;
	}

	void setValidating(boolean value) {
		validating = value;
	}

	String process(String json) throws ComponentException {
		com.fasterxml.jackson.core.JsonFactoryBuilder builder = new com.fasterxml.jackson.core.JsonFactoryBuilder();
		if (!validating)
			builder.enable(JsonReadFeature.ALLOW_JAVA_COMMENTS, JsonReadFeature.ALLOW_SINGLE_QUOTES,
					JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES, JsonReadFeature.ALLOW_TRAILING_COMMA);
		StringBuilder xml = new StringBuilder();
		try (JsonParser p = builder.build().createParser(json)) {
			if (p.nextToken() == null)
				throw new IOException("No JSON value.");
			element(p, "json", "", xml);
			if (p.nextToken() != null)
				throw new IOException("Unexpected data after the JSON value at " + p.currentLocation());
		} catch (IOException e) {
			events.onError(202, e.getMessage());
			throw new ComponentException(202, "Invalid JSON: " + e.getMessage());
		}
		return xml.toString();
	}

	// writes the value at the current token as one element (or, for an array in an object, one element per item)
	private void element(JsonParser p, String name, String parent, StringBuilder xml) throws IOException {
		String tag = name.matches("[A-Za-z_][\\w.-]*") ? name : "_" + name.replaceAll("[^\\w.-]", "_");
		String path = parent + "/" + tag;
		JsonToken t = p.currentToken();
		if (t == JsonToken.START_ARRAY && !parent.isEmpty() && !name.equals("item")) {
			while (p.nextToken() != JsonToken.END_ARRAY)
				element(p, name, parent, xml);
			return;
		}
		events.onPath(path);
		String type = t.isNumeric() ? "number" : t.isBoolean() ? "boolean" : t == JsonToken.VALUE_NULL ? "null" : null;
		xml.append('<').append(tag).append(type == null ? "" : " type=\"" + type + "\"").append('>');
		String text = "";
		if (t == JsonToken.START_OBJECT) {
			while (p.nextToken() == JsonToken.FIELD_NAME) {
				String field = p.currentName();
				p.nextToken();
				element(p, field, path, xml);
			}
		} else if (t == JsonToken.START_ARRAY) {
			while (p.nextToken() != JsonToken.END_ARRAY)
				element(p, "item", path, xml);
		} else if (t != JsonToken.VALUE_NULL) {
			text = p.getText();
			xml.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		xml.append("</").append(tag).append('>');
		events.onElement(path, tag, text, type == null ? new String[0] : new String[] {"type=" + type});
	}
}
