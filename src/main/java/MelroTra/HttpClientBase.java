/*
 * Base for an HTTP client in which a subclass prepares the request before its method is set and
 * completes it afterwards. Streamed body data collects in a ResponseBuffer. Body chunks arrive
 * through onData, and the first write failure is kept in error and rethrown by readResponse or
 * readBytes.
 */
package MelroTra;

public abstract class HttpClientBase {
	protected ServiceException error;
	protected ResponseBuffer buffer = new ResponseBuffer();

	protected abstract void beginRequest(HttpRequest request);

	protected abstract void endRequest(HttpRequest request);

	public String execute(HttpRequest request, String method) throws ServiceException {
		return executeWithMethod(request, method, null);
	}

	public String executeWithMethod(HttpRequest request, String method, String body) throws ServiceException {
		// beginRequest runs before the method is set and endRequest after it, and the buffer is
		// read only once both have returned.
		beginRequest(request);
		request.setMethod(method);
		endRequest(request);
		return readResponse(body);
	}

	public String get(HttpRequest request) throws ServiceException {
		return executeWithMethod(request, "GET", null);
	}

	public String readResponse(String result) throws ServiceException {
		// A stored error takes precedence over any collected data, and this class never clears it,
		// so every later read throws the same exception.
		if (error != null) {
			throw error;
		} else if (StringUtils.isEmpty(result)) {
			// Use the stream buffers since we didn't get anything in
			// the result
			return buffer.getText();
		} else {
			// Get the standard buffers and append the "result"
			buffer.append(result);
			// The body string is appended after the streamed data, so the combined text holds
			// both.
			return buffer.getCombinedText();
		}
	}

	public byte[] readBytes() throws ServiceException {
		if (error != null) {
			throw error;
		} else {
			return buffer.getBytes();
		}
	}

	// Event hooks below do nothing by default; subclasses override the ones they need.

	public void onLine(int flags, String line) {
	}

	public void onHeader(String name, int flags, String value) {
	}

	public void onCode(int flags, String value) {
	}

	public void onStage(int flags) {
	}

	public void onWarning(int flags, String warning) {
	}

	public void onPair(String name, String value) {
	}

	public void onEvent(int eventType, String tag, String value) {
	}

	public void onFlags(String tag, boolean[] aidList) {
	}

	public void onFields(String tag, String assoc, String plural, String oneText, String manyText, boolean upper) {
	}

	public void onBlob(byte[] data, String dataFormat, String imgLabelSys, String packageLabelSys,
			boolean[] packageLabelTpfc) {
	}

	public void onText(String data) {
	}

	public void onCount(int size) {
	}

	public void onEntry(String dataType, int offset, String name) {
	}

	/**
	 * Collects body data (event type 1) into the response buffer.
	 */
	public void onData(int eventType, byte[] buffer, int offset, int size) {
		// The field needs this because the parameter shadows it, and once error is set, later
		// chunks are dropped.
		if (eventType == 1 && error == null)
			try {
				this.buffer.write(buffer, offset, size);
			} catch (ServiceException e) {
				error = e;
			}
	}
}
