package MelroTra;

import java.io.InputStream;

/** One HTTP call whose body is a stream (a file upload): sends it and gives the reply's status. */
final class HttpExecutor {
	private final HttpRequestSettings settings;
	private final HttpRequest request;
	private InputStream body;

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
		this.body = body;
		settings.setInputStream(body);
	}

	/** Sends the call, then closes the body's stream. */
	int send() throws DateException {
		try {
			request.send();
		} finally {
			try {
				if (body != null) {
					body.close();
				}
			} catch (java.io.IOException e) {
				// the upload is done; a failed close changes nothing
			}
		}
		return request.getStatusCode();
	}
}
