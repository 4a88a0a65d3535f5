package MelroTra;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The base of the JSON streams: parses JSON with jackson-core and hands its values to the subclass with their path
 * ("/json/a/b"; array items share their array's path), the open containers and their JSON text. Each container at
 * the path prefix is a record. Its settings are the operation's inputs: JSONPath (the prefix), CollectArrays and
 * CollectObjects (the containers whose start and end are events; the others end as values).
 */
public abstract class JsonStreamBase {
	private static final JsonFactory FACTORY = new JsonFactory();
	protected final PathPrefix pathPrefix = new PathPrefix();
	/** The name of the member being read. */
	protected final StringBuilder output = new StringBuilder();
	/** The path of the value being read. */
	protected final ValueBuilder pathBuffer = new ValueBuilder(output);
	protected final TokenStack stack = new TokenStack();
	/** Paths whose first value is kept in matched. */
	protected final Vector<String> pathFilter = new Vector<String>();
	protected String matched;
	protected boolean isFinished;
	/** The value just read (a container's JSON text when it ends as a value). */
	protected String pendingResult;
	/** True inside a record. */
	protected boolean inValue;
	protected boolean collectArrays;
	protected boolean collectObjects;
	/** True while an array's end is handled. */
	protected boolean afterArrayEnd;
	protected Exception lastError;
	private final StringBuilder json = new StringBuilder();
	private int recordLevel = -1;

	protected JsonStreamBase(ExecutionContext context) throws DateException {
		pathPrefix.setRecordPath(context.getParameter("JSONPath"));
		collectArrays = StringUtils.toBoolean(context.getParameter("CollectArrays"), true);
		collectObjects = StringUtils.toBoolean(context.getParameter("CollectObjects"), false);
	}

	/** Parses one JSON document; its records go to getRecords(). */
	public void parse(Reader in) throws DateException {
		try (JsonParser parser = FACTORY.createParser(in)) {
			String name = null;
			JsonToken token = parser.nextToken();
			while (token != null) {
				if (token == JsonToken.FIELD_NAME) {
					name = parser.currentName();
					output.setLength(0);
					output.append(name);
					token = parser.nextToken();
					continue;
				}
				if (token.isStructEnd()) {
					end(token == JsonToken.END_ARRAY ? "]" : "}");
					token = parser.nextToken();
					continue;
				}
				int top = stack.size() - 1;
				boolean inObject = stack.mode() == 0;
				String path = top < 0 ? "/json" : stack.pathAt(top) + (inObject ? "/" + name : "");
				String sep = (top >= 0 && stack.countAt(top) > 0 ? "," : "") + (inObject ? quote(name) + ":" : "");
				String bracket = token == JsonToken.START_ARRAY ? "[" : "{";
				JsonToken next = token.isStructStart() ? parser.nextToken() : null;
				if (next != null && !next.isStructEnd()) {
					start(bracket, path, sep);
					token = next;
					continue;
				}
				// a scalar, or an empty container read as one
				String value = next != null ? bracket + (bracket.equals("[") ? "]" : "}") : token == JsonToken.VALUE_STRING ? quote(parser.getText()) : parser.getText();
				pendingResult = token == JsonToken.VALUE_NULL ? null : token == JsonToken.VALUE_STRING ? parser.getText() : value;
				pathBuffer.reset(path);
				text(sep + value);
				onKey(name);
				isFinished |= matched != null;
				onEnd(null);
				stack.next();
				token = parser.nextToken();
			}
		} catch (IOException e) {
			throw ExceptionFactory.wrapWithMessage(e, "Invalid JSON: " + e.getMessage());
		}
		if (lastError != null) {
			throw ExceptionFactory.wrap(lastError);
		}
	}

	/** The records read so far, each its columns (paths below the prefix) and values. */
	public List<Map<String, String>> getRecords() {
		return pathPrefix.getRecords();
	}

	private void start(String bracket, String path, String sep) {
		text(sep);
		if (path.equals(pathPrefix.getPath())) {
			pathPrefix.endRecord();
			pathPrefix.startRecord(path);
			recordLevel = stack.size();
			inValue = true;
		}
		boolean collected = bracket.equals("[") ? collectArrays : collectObjects;
		stack.push(bracket, path, !collected, json.length());
		pathBuffer.reset(path);
		if (collected) {
			onValue(bracket);
		}
		text(bracket);
	}

	private void end(String bracket) {
		int top = stack.size() - 1;
		String path = stack.pathAt(top);
		boolean skipped = stack.skippedAt(top);
		int from = stack.startAt(top);
		stack.pop();
		pathBuffer.reset(path);
		afterArrayEnd = bracket.equals("]");
		if (!skipped) {
			onEnd(bracket);
		} else {
			text(bracket);
			if (path.length() > pathPrefix.getPath().length()) {
				pendingResult = json.substring(from);
				onEnd(null);
			}
		}
		if (stack.size() == recordLevel) {
			pathPrefix.endRecord();
			recordLevel = -1;
			inValue = false;
		}
		stack.next();
		if (stack.size() == 0) {
			json.setLength(0);
		}
	}

	private void text(String text) {
		json.append(text);
		onText(text);
	}

	private static String quote(String text) {
		return '"' + new String(JsonStringEncoder.getInstance().quoteAsString(text)) + '"';
	}

	/** @return the name without its spaces; "" for none (a value's end) */
	protected String normalize(String name) {
		return name == null ? "" : name.trim();
	}

	/** @return the path of the container at the level, or absent when there is none */
	protected String pathAt(int level, String absent) {
		return level >= 0 && level < stack.size() ? stack.pathAt(level) : absent;
	}

	/** @return true when the container at the level is read as a value (not collected) */
	protected boolean isSkipped(TokenStack stack, int level) {
		return level >= 0 && stack.skippedAt(level);
	}

	/** The JSON text of each token, with the comma and member name before it. */
	public void onText(String text) {
	}

	/** A collected container starts; its token is "[" or "{". */
	public void onValue(String val) {
	}

	/** A collected container ends ("]" or "}"), or a value (null). */
	public void onEnd(String name) {
	}

	/** A value's key is read: pathBuffer holds its path and pendingResult its value. */
	protected abstract void onKey(String key) throws DateException;

	/** Sets the map of element paths to column names, where the stream offers one. */
	public abstract void onObject(Hashtable rowData) throws DateException;
}
