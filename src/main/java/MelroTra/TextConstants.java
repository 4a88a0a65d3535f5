/*
 * Shared constants for text handling: empty arrays, single control bytes, CRLF sequences, and
 * platform separators read once when the class loads.
 */
package MelroTra;

import java.io.File;

public class TextConstants {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final char[] EMPTY_CHARS = new char[0];
    public static final byte[] CR = new byte[]{(byte) 13};
    public static final byte[] LF = new byte[]{(byte) 10};
    public static final byte[] SPACE = new byte[]{(byte) 32};
    public static final byte[] TAB = new byte[]{(byte) 9};
    public static final byte[] CRLF = new byte[]{(byte) 13, (byte) 10};
    public static final byte[] DOUBLE_CRLF = new byte[]{(byte) 13, (byte) 10, (byte) 13, (byte) 10};
    public static final String FILE_SEPARATOR = File.separator;
    /**
     * Must stay above LINE_SEPARATOR_BYTES, which reads it, because static fields initialize in
     * declaration order.
     */
    public static final String LINE_SEPARATOR = getLineSeparator();
    public static final byte[] LINE_SEPARATOR_BYTES = TextEncodings.toBytes(TextConstants.LINE_SEPARATOR);
    public static final String JDK_VERSION = getJdkVersion();

    public static String getLineSeparator() {
        // Falls back to CRLF when the line.separator property is absent.
        return System.getProperty("line.separator", "\r\n");
    }

    public static String getJdkVersion() {
        String javaVersion = System.getProperty("java.version", "1.1");

        // Drops everything up to the first dot, e.g. "1.8.0_202" yields "JDK8.0_202" and the
        // default "1.1" yields "JDK1"; with no dot indexOf returns -1 and the whole text is kept.
        return "JDK" + javaVersion.substring(javaVersion.indexOf(".") + 1);
    }
}
