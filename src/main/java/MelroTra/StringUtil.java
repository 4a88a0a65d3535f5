/*
 * Static helpers for reading files and handling text: opening and fully reading a resource's
 * stream with IO failures turned into ServiceException, decoding bytes by charset name, and
 * splitting plain text or backslash-escaped paths.
 */
package MelroTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Text and stream helpers of the file readers. */
final class StringUtil {
	private StringUtil() {
	}

	static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	static String getMessage(Exception e) {
		// Falls back to toString, which names the exception class, when there is no message.
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	static InputStream openStream(ResourceProvider provider, String name) throws ServiceException {
		try {
			return provider.open(name);
		} catch (IOException e) {
			throw new ServiceException("Cannot open file: " + getMessage(e));
		}
	}

	static byte[] readAll(InputStream in) throws ServiceException {
		// The stream passed in is closed when reading ends, even on failure.
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			stream.transferTo(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new ServiceException("Cannot read the stream: " + getMessage(e));
		}
	}

	static String decode(byte[] bytes, String charset) {
		return new String(bytes, Charset.forName(charset));
	}

	/** Splits on each occurrence of separator; empty parts are kept unless skipEmpty. */
	static String[] split(String text, boolean skipEmpty, String separator) {
		java.util.List<String> parts = new java.util.ArrayList<String>();
		int start = 0;
		// Example: "a,,b" on "," gives a, "", b; with skipEmpty the empty middle part is dropped
		// because at equals start.
		for (int at; (at = text.indexOf(separator, start)) >= 0; start = at + separator.length()) {
			if (!skipEmpty || at > start)
				parts.add(text.substring(start, at));
		}
		// The text after the last separator; a trailing separator yields a final "" unless
		// skipEmpty.
		if (!skipEmpty || start < text.length())
			parts.add(text.substring(start));
		return parts.toArray(new String[0]);
	}

	static String trim(String text) {
		return text.trim();
	}

	static int hexValue(char c) {
		// Gives -1 for a character that is not a hex digit.
		return Character.digit(c, 16);
	}

	/** Splits a path on its separators; a separator escaped with a backslash stays in its part, unescaped when unescape. */
	static String[] splitPath(String path, boolean skipEmpty, char separator, boolean unescape) {
		java.util.List<String> parts = new java.util.ArrayList<String>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i <= path.length(); i++) {
			// Past the end a separator is pretended, which flushes the last part.
			char c = i < path.length() ? path.charAt(i) : separator;
			// With '/', the text a\/b/c gives a/b and c when unescape, else a\/b and c; a
			// backslash before any other character is kept as is.
			if (c == '\\' && i + 1 < path.length() && path.charAt(i + 1) == separator) {
				part.append(unescape ? "" : "\\").append(separator);
				i++;
			} else if (c == separator) {
				if (!skipEmpty || part.length() > 0)
					parts.add(part.toString());
				part.setLength(0);
			} else
				part.append(c);
		}
		return parts.toArray(new String[0]);
	}

	/** An int, or a NumberFormatException. */
	static int parseInt(String text) {
		// Surrounding whitespace is allowed: " 42 " gives 42.
		return Integer.parseInt(text.trim());
	}
}
