/*
 * Tracks a call for reporting: a progress source reports byte counts while enabled, the caller
 * supplies the reply body, and toString and getErrorMessage read them back, the latter by
 * streaming the body through a Jackson parser.
 */
package MelroTra;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** The outcome of a call: bytes received, time taken, and the error message of its reply. */
public class RequestMetrics implements ProgressTarget {
	private final HttpRequest client;
	private final HttpRequestSettings settings;
	/**
	 * Taken at construction, so toString reports the time elapsed since this object was built.
	 */
	private final long started = System.currentTimeMillis();
	private boolean enabled;
	private long bytesReceived;
	private byte[] responseBody;

	public RequestMetrics(HttpRequest client, HttpRequestSettings settings) {
		this.client = client;
		this.settings = settings;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setResponseBody(byte[] body) {
		this.responseBody = body;
	}

	@Override
	public void reportProgress(long bytesTransferred, int progress) {
		// Reports are dropped while disabled, and each accepted one replaces the count, so it
		// holds the latest total rather than a sum.
		if (enabled) {
			bytesReceived = bytesTransferred;
		}
	}

	@Override
	public String toString() {
		return "Request metrics: status " + client.getStatusCode() + ", " + bytesReceived + " bytes received in " + (System.currentTimeMillis() - started) + " ms";
	}

	/** The reply's codes (last names of ErrorCodePath) and messages (of ErrorMessagePath, else "message" and "error") as "[code] message"; else the reply text in ErrorMessageEncoding. */
	public String getErrorMessage() {
		if (responseBody == null || responseBody.length == 0) {
			return null;
		}
		List<String> codeFields = new ArrayList<>();
		List<String> fields = new ArrayList<>();
		for (String path : settings.getErrorCodePaths()) {
			// Only the last segment is matched, at any depth: "a/b/code" gives "code", and a path
			// without '/' stays whole.
			codeFields.add(path.substring(path.lastIndexOf('/') + 1));
		}
		for (String path : settings.getErrorMessagePaths()) {
			fields.add(path.substring(path.lastIndexOf('/') + 1));
		}
		if (fields.isEmpty()) {
			fields.add("message");
			fields.add("error");
		}
		String text = new String(responseBody, Charset.forName(StringUtils.valueOrDefault(settings.getErrorMessageEncoding(), "UTF-8"))).trim();
		StringBuilder codes = new StringBuilder();
		List<String> messages = new ArrayList<>();
		try (JsonParser parser = new JsonFactory().createParser(text)) {
			for (JsonToken token; (token = parser.nextToken()) != null;) {
				String name = token == JsonToken.FIELD_NAME ? parser.getCurrentName() : null;
				// Advancing moves to the value, and object or array values are skipped here,
				// though the loop still visits their fields. A name in both lists counts as a
				// code.
				if (name != null && (fields.contains(name) || codeFields.contains(name)) && parser.nextToken().isScalarValue()) {
					if (codeFields.contains(name)) {
						codes.append('[').append(parser.getText()).append("] ");
					} else if (parser.currentToken() == JsonToken.VALUE_STRING) {
						messages.add(parser.getText());
					}
				}
			}
		} catch (Exception e) {
			// Malformed JSON falls back to the trimmed text.
			return text;
		}
		// Code 42 with messages "Bad" and "Worse" gives "[42] Bad; Worse", and codes alone keep a
		// trailing space, as in "[42] ".
		return messages.isEmpty() && codes.length() == 0 ? text : codes + String.join("; ", messages);
	}
}
