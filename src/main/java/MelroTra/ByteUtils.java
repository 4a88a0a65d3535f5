/*
 * Static helpers that read numbers and text from bytes. Text is read one byte per char in
 * ISO-8859-1.
 */
package MelroTra;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Pattern;

/** Byte array helpers. */
class ByteUtils {
	// the big-endian number in len bytes from off
	static int toInt(byte[] b, int off, int len) {
		int v = 0;
		for (int i = off; i < off + len; i++)
			v = (v << 8) | (b[i] & 0xFF);
		return v;
	}

	static String[] split(String text, String separator) {
		// The separator is matched literally, and limit -1 keeps trailing empty parts, so "a,,"
		// gives ["a", "", ""].
		return text.split(Pattern.quote(separator), -1);
	}

	static String bytesToString(byte[] b, int off, int len) {
		// Each byte maps to the char of the same value, so no byte is lost or replaced.
		return new String(b, off, len, StandardCharsets.ISO_8859_1);
	}

	static boolean bytesEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}
}
