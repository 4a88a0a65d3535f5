package MelroTra;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growing byte array. */
class ByteArrayBuilder extends ByteArrayOutputStream {
	void append(byte b) {
		write(b);
	}

	void append(byte[] b) {
		write(b, 0, b.length);
	}

	// the bytes from start up to (not including) end
	void appendRange(byte[] b, int start, int end) {
		write(b, start, end - start);
	}

	int length() {
		return count;
	}

	void clear() {
		reset();
	}

	boolean startsWith(byte[] prefix) {
		return count >= prefix.length && Arrays.equals(buf, 0, prefix.length, prefix, 0, prefix.length);
	}

	static boolean endsWith(byte[] value, byte[] suffix) {
		int off = value.length - suffix.length;
		return off >= 0 && Arrays.equals(value, off, value.length, suffix, 0, suffix.length);
	}

	// keeps what follows the last line feed of chunk, the data appended last
	void trim(byte[] chunk) {
		for (int i = chunk.length - 1; i >= 0; i--)
			if (chunk[i] == '\n') {
				int keep = chunk.length - 1 - i;
				System.arraycopy(buf, count - keep, buf, 0, keep);
				count = keep;
				return;
			}
	}

	String getString() {
		return new String(buf, 0, count, StandardCharsets.ISO_8859_1);
	}
}
