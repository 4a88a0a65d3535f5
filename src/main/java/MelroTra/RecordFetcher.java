/*
 * Performs a GET through the base client, forwarding each received chunk to onData and storing a
 * send failure in the base class's error instead of throwing it.
 */
package MelroTra;

/** Fetches the body of a GET with a client's settings. */
class RecordFetcher extends HttpClientBase {
	public String fetch(HttpRequest client) throws ServiceException {
		return get(client);
	}

	@Override
	protected void beginRequest(HttpRequest request) {
		request.setHandler(new HttpEvents() {
			@Override
			public void onChunk(int eventId, long recordNumber, int recordOffset, byte[] value) {
				onData(eventId, value, 0, value.length);
			}
		});
	}

	@Override
	protected void endRequest(HttpRequest request) {
		try {
			request.send();
		} catch (DateException e) {
			error = new ServiceException(e);
		}
	}
}
