/*
 * Keeps received bytes in one growing array. Callers append bytes, look at a range with peek, and
 * cut it out with remove once a frame is taken.
 */
package MelroTra;

/** A queue of received bytes that frames are taken from. */
public class ByteQueue {
	private byte[] data = new byte[256];
	private int size = 0;

	public void append(byte[] bytes) {
		if (size + bytes.length > data.length)
			data = java.util.Arrays.copyOf(data, Math.max(2 * data.length, size + bytes.length));
		System.arraycopy(bytes, 0, data, size, bytes.length);
		size += bytes.length;
	}

	public int size() {
		return size;
	}

	public byte[] peek(int offset, int length) {
		return java.util.Arrays.copyOfRange(data, offset, offset + length);
	}

	public void remove(int offset, int length) {
		// Moves the bytes after the range down over it; with size 10, remove(0, 4) moves 6 bytes
		// to the front and leaves size 6.
		System.arraycopy(data, offset + length, data, offset, size - offset - length);
		size -= length;
	}
}
