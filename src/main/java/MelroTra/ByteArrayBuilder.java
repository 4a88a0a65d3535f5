package MelroTra;

import java.io.ByteArrayOutputStream;

/** Bytes collected one piece after another. */
public class ByteArrayBuilder {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void append(byte[] data) {
		bytes.write(data, 0, data.length);
	}

	public void clear() {
		bytes.reset();
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}
}
