package MelroTra;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Pattern;

/** Byte array helpers (text as one byte a character, ISO-8859-1). */
class ByteUtils {
	static String[] split(String text, String separator) {
		return text.split(Pattern.quote(separator), -1);
	}

	static String bytesToString(byte[] b, int off, int len) {
		return new String(b, off, len, StandardCharsets.ISO_8859_1);
	}

	static boolean bytesEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}
}
