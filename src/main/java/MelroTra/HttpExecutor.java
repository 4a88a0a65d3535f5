package MelroTra;

import java.io.InputStream;

/** One HTTP call whose body is a stream (a file upload): sends it and gives the reply's status. */
final class HttpExecutor {
	private final HttpRequestSettings settings;
	private final HttpRequest request;

	HttpExecutor(HttpRequestSettings settings) {
		this.settings = settings;
		this.request = new HttpRequest(settings);
	}

	void setResponseHandler(HttpEvents handler) {
		request.setHandler(handler);
	}

	void setMethod(String method) {
		request.setMethod(method);
	}

	void setBody(InputStream body) throws DateException {
		settings.setInputStream(body);
	}

	int send() throws DateException {
		request.send();
		return request.getStatusCode();
	}
}
