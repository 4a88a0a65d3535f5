/*
 * Every callback is a default no-op, so a handler overrides only the events it needs. In
 * HttpRequest.deliver, onStatusLine comes first, then applyHeader once per response header value,
 * then onChunk for each piece of the body.
 */
package MelroTra;

/** The events of an HTTP call: its status line, each response header, and the body in chunks (event 1). */
public interface HttpEvents {
	default void onStatusLine(int code, String description) {}

	default void onNamedValue(String name, int bookmark, String value) {}

	default void onWarning(int errorCode, String description) {}

	default void onCode(int value) {}

	default void onLine(int bookmark, String line) {}

	default void applyHeader(String name, String value) {}

	default void onEvent(int eventId, String description, String input) {}

	default void onFlags(String flags, boolean[] signed) {}

	default void onTuple(String name, String qname, String namespaceURI, String baseURI, String value, boolean hasContent) {}

	default void onBlob(byte[] buffer, String mime, String characterSet, String filename, boolean[] hasContent) {}

	default void onText(String text) {}

	default void onCount(int row) {}

	default void onTriple(String name, int row, String value) {}

	/**
	 * The arguments are the event number, the running byte total after this chunk, and the chunk's
	 * start offset as an int. For example, 10000 bytes sent in 4096-byte pieces give (1, 4096, 0),
	 * (1, 8192, 4096) and (1, 10000, 8192).
	 */
	default void onChunk(int eventId, long recordNumber, int recordOffset, byte[] value) {}
}
