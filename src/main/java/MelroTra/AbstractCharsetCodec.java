package MelroTra;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/** Charset and transfer-encoding helpers of the text codecs (UTF-8 is the default charset). */
abstract class AbstractCharsetCodec {
    // header folding: a line break goes before the whitespace that starts the next word
    static final byte[] WORD_START = asciiBytes(" ");
    static final byte[] WORD_END = asciiBytes("\t");
    static final byte[] FOLD_MARK = asciiBytes("\r\n");

    static byte[] copyRange(byte[] bytes, int offset, int length) {
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    static byte[] asciiBytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    // base64, in lines of 76 when lineBreaks is set
    static byte[] encodeBytes(byte[] bytes, boolean lineBreaks) {
        return (lineBreaks ? Base64.getMimeEncoder() : Base64.getEncoder()).encode(bytes);
    }

    static byte[] encodeCharset(String text, String charset) throws IpworksException {
        try {
            return text.getBytes(Charset.forName(charset));
        } catch (IllegalArgumentException e) {
            throw new IpworksException(0, "Unsupported charset: " + charset);
        }
    }

    static String decodeCharset(byte[] bytes, String charset) {
        return decodeCharsetRange(bytes, 0, bytes.length, charset);
    }

    static String decodeCharsetRange(byte[] bytes, int offset, int length, String charset) {
        return new String(bytes, offset, length, Charset.forName(charset));
    }

    static byte[] encodeDefault(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static String decodeDefault(byte[] bytes) {
        return decodeDefaultRange(bytes, 0, bytes.length);
    }

    static String decodeDefaultRange(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }

    static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The bytes read big-endian as a long (the last eight count when there are more). */
    static long toLong(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = offset; i < offset + length; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }
}
