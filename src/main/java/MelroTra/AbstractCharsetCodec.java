package MelroTra;

import java.nio.charset.StandardCharsets;

/** Charset helpers of the text codecs (UTF-8 is the default charset). */
abstract class AbstractCharsetCodec {
    static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
