/*
 * Accumulates response bytes in memory. Every text view decodes the whole buffer as UTF-8, so each
 * call copies all the bytes collected so far.
 */
package MelroTra;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Collects the bytes of a response body. */
public class ResponseBuffer {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void write(byte[] buffer, int offset, int size) throws ServiceException {
		bytes.write(buffer, offset, size);
	}

	public void append(byte[] data) {
		bytes.write(data, 0, data.length);
	}

	/**
	 * Encodes as UTF-8, the same charset getText decodes with, so appended text reads back
	 * unchanged.
	 */
	public void append(String text) {
		append(text.getBytes(StandardCharsets.UTF_8));
	}

	public int size() {
		return bytes.size();
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	public byte[] getBytes() {
		return toByteArray();
	}

	public String getText() {
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	public String getCombinedText() {
		return getText();
	}

	@Override
	public String toString() {
		return getText();
	}
}
