/*
 * Collects bytes in an array that grows on demand. length marks where the content ends, and bytes
 * past it are spare room.
 */
package MelroTra;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growable byte buffer. */
class ByteBuffer {
    private byte[] data = new byte[64];
    private int length = 0;

    public void clear() {
        length = 0;
    }

    public int length() {
        return length;
    }

    public byte[] toArray() {
        return Arrays.copyOf(data, length);
    }

    public void append(byte[] bytes) {
        append(bytes, 0, bytes.length);
    }

    public void append(String text) {
        append(text.getBytes(StandardCharsets.UTF_8));
    }

    public void append(byte[] bytes, int offset, int count) {
        // Grows to the larger of double the size or the exact need; with 64 bytes held and 60
        // used, appending 10 grows it to 128.
        if (length + count > data.length)
            data = Arrays.copyOf(data, Math.max(2 * data.length, length + count));
        System.arraycopy(bytes, offset, data, length, count);
        length += count;
    }

    // replaces the content
    public void reset(byte[] bytes) {
        // Setting length to 0 first lets append write from the start and reuse the array.
        length = 0;
        append(bytes);
    }

    public byte byteAt(int index) {
        return data[index];
    }

    public byte[] subBytes(int from) {
        return slice(from, length);
    }

    public byte[] slice(int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public void truncate(int newLength) {
        // Only moves the end mark, and the bytes stay in data.
        length = newLength;
    }

    public int indexOf(byte[] pattern) {
        return indexOf(pattern, 0);
    }

    public int indexOf(byte[] pattern, int from) {
        // An empty pattern matches at once, so it returns from (or 0 when from is negative) as
        // long as that is not past length.
        for (int i = Math.max(from, 0); i + pattern.length <= length; i++)
            if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length))
                return i;
        return -1;
    }

    public int lastIndexOf(byte[] pattern) {
        // Scans from the last place the whole pattern fits; an empty pattern returns length.
        for (int i = length - pattern.length; i >= 0; i--)
            if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length))
                return i;
        return -1;
    }

    /** The content as hex text. */
    public String toText() {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Two upper-case digits per byte, so bytes 0x0A and 0xFF give "0AFF".
            hex.append(String.format("%02X", data[i] & 0xff));
        }
        return hex.toString();
    }

    /** The content read as a decimal integer, or 0 when it is not one. */
    public int intValue() {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. "4x", an empty buffer and a
            // value past the int range all give 0.
            return Integer.parseInt(new String(data, 0, length, StandardCharsets.US_ASCII).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
