/*
 * Declares callbacks beyond those of ComponentEvents, and each one takes an id string as its first
 * argument. Every non-array parameter is a String or a primitive. Only the array parameters, such
 * as accept, handled, response, status, resultCode and resultText, can carry values from a handler
 * back to the caller.
 */
package MelroTra;

public interface ServerCallbacks extends ComponentEvents {
	void onRequest(String id, String name, String value, int code, int[] status, boolean[] accept, int[] resultCode,
			String[] resultText);

	void onAuthorize(String id, String name, String value, String extra, String method, boolean[] accept,
			String[] response, boolean[] handled, int[] resultCode, String[] resultText);

	void onMessage(String id, int code, String text);

	void onQuery(String id, int code, boolean[] accept);

	void onWarning(String id, int code, String text);

	void onNotice(String id, int code, String text);

	void onTransfer(String id, int code, String name, String path, String type, String encoding, String host,
			int port, String user, long size, String status, boolean[] accept);

	void onData(String id, int code, byte[] data, int length, String text);

	void onDisconnect(String id);

	void onCommand(String id, int code, String[] args, String name, String path, String type, String text);

	void onFile(String id, int code, String name, String path, String type, String encoding, String host, long size,
			byte[] data);

	void onStatus(String id, String text, int code);

	void onResponse(String id, String name, String value, String path, String type, String encoding, int code,
			String text, String[] response, String host, int port);

	void onHeader(String id, int code, String name, String value);
}
