package MelroTra;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The outcome of a call: bytes received, time taken, and the error message of its reply. */
public class RequestMetrics implements ProgressTarget {
	private final HttpRequest client;
	private final HttpRequestSettings settings;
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
		if (enabled) {
			bytesReceived = bytesTransferred;
		}
	}

	@Override
	public String toString() {
		return "Request metrics: status " + client.getStatusCode() + ", " + bytesReceived + " bytes received in " + (System.currentTimeMillis() - started) + " ms";
	}

	/** The values of the reply's message fields (the last names of ErrorMessagePath, else "message" and "error"), joined; else the reply text. */
	public String getErrorMessage() {
		if (responseBody == null || responseBody.length == 0) {
			return null;
		}
		List<String> fields = new ArrayList<>();
		for (String path : settings.getErrorMessagePaths()) {
			fields.add(path.substring(path.lastIndexOf('/') + 1));
		}
		if (fields.isEmpty()) {
			fields.add("message");
			fields.add("error");
		}
		List<String> messages = new ArrayList<>();
		try (JsonParser parser = new JsonFactory().createParser(responseBody)) {
			for (JsonToken token; (token = parser.nextToken()) != null;) {
				if (token == JsonToken.FIELD_NAME && fields.contains(parser.getCurrentName()) && parser.nextToken() == JsonToken.VALUE_STRING) {
					messages.add(parser.getText());
				}
			}
		} catch (Exception e) {
			return new String(responseBody, StandardCharsets.UTF_8).trim();
		}
		return messages.isEmpty() ? new String(responseBody, StandardCharsets.UTF_8).trim() : String.join("; ", messages);
	}
}
