/*
 * Wraps a byte array with a fill length and a read position. A buffer built from bytes is read
 * forward, with every read checked against length, while an empty buffer grows as bytes are
 * appended.
 */
package MelroTra;

/** A big-endian read or write buffer for AMQP frames. */
class FrameBuffer {
	byte[] data;
	int length;
	int position;

	FrameBuffer() {
		data = new byte[64];
	}

	FrameBuffer(byte[] buffer) {
		data = buffer;
		length = buffer.length;
	}

	private void need(int n) throws IpworksException {
		if (position + n > length)
			throw new IpworksException(601, "Malformed frame; unexpected end of data.");
	}

	int available() {
		return length - position;
	}

	int readByte() throws IpworksException {
		need(1);
		// The byte comes back sign-extended, so callers mask it with 0xFF, as FieldValue.read
		// does.
		return data[position++];
	}

	int readShort() throws IpworksException {
		return (int) readNumber(2);
	}

	int readInt() throws IpworksException {
		return (int) readNumber(4);
	}

	long readNumber(int size) throws IpworksException {
		need(size);
		long v = 0;
		for (int i = 0; i < size; i++)
			v = (v << 8) | (data[position++] & 0xFF);
		return v;
	}

	byte[] readBytes(int n) throws IpworksException {
		if (n < 0)
			throw new IpworksException(601, "Malformed frame; negative size.");
		need(n);
		byte[] b = java.util.Arrays.copyOfRange(data, position, position + n);
		position += n;
		return b;
	}

	void write(byte[] b) {
		if (length + b.length > data.length)
			data = java.util.Arrays.copyOf(data, Math.max(2 * data.length, length + b.length));
		System.arraycopy(b, 0, data, length, b.length);
		length += b.length;
	}

	// mode 0 writes the bytes as they are, 1 as an AMQP binary value
	void write(byte[] b, int mode) {
		if (mode == 1)
			new FieldValue(b.length > 255 ? 0xb0 : 0xa0, b).write(this);
		else
			write(b);
	}

	void writeNumber(long v, int size) {
		byte[] b = new byte[size];
		// Filling starts from the last byte and keeps only the low size bytes of v, so
		// writeNumber(258, 2) writes 01 02 and higher bits are dropped.
		for (int i = size - 1; i >= 0; i--, v >>>= 8)
			b[i] = (byte) v;
		write(b);
	}

	void writeByte(int v) {
		writeNumber(v, 1);
	}

	void writeShort(int v) {
		writeNumber(v, 2);
	}

	void writeInt(int v) {
		writeNumber(v, 4);
	}

	void writeUInt32At(int at, long v) {
		// There is no length check or growth here, so at must name four bytes that were already
		// written.
		for (int i = 3; i >= 0; i--, v >>>= 8)
			data[at + i] = (byte) v;
	}

	byte[] toByteArray() {
		return java.util.Arrays.copyOf(data, length);
	}
}
