package MelroTra;

/** Byte array helpers. */
class ByteUtils {
	// the big-endian number in len bytes from off
	static int toInt(byte[] b, int off, int len) {
		int v = 0;
		for (int i = off; i < off + len; i++)
			v = (v << 8) | (b[i] & 0xFF);
		return v;
	}
}
