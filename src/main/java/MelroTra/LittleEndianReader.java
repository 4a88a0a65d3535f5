/*
 * Reads unsigned bytes and 32-bit little-endian ints from a stream, throwing EOFException at end
 * of stream.
 */
package MelroTra;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reads little-endian values from a stream. */
class LittleEndianReader {
	private final InputStream in;

	public LittleEndianReader(InputStream in) {
		this.in = in;
	}

	public int readByte() throws IOException {
		int b = in.read();
		if (b < 0)
			throw new EOFException();
		return b;
	}

	public int readInt() throws IOException {
		// Java evaluates the reads left to right, so the bytes 01 02 03 04 give 0x04030201.
		return readByte() | readByte() << 8 | readByte() << 16 | readByte() << 24;
	}
}
