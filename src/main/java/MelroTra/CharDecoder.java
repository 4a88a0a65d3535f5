/*
 * Decodes a byte stream that arrives in arbitrary pieces. Each write joins the bytes left over
 * from the last call with the new ones, hands all whole characters to the handler and keeps the
 * incomplete tail.
 */
package MelroTra;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/** Decodes bytes that arrive in pieces (a character may be split between two) and hands the text on. */
public class CharDecoder {
	private final CharsetDecoder decoder;
	private final CharHandler handler;
	private ByteBuffer pending = ByteBuffer.allocate(0);

	public CharDecoder(String charset, CharHandler handler) {
		this.decoder = Charset.forName("UTF8".equalsIgnoreCase(charset) ? "UTF-8" : charset).newDecoder()
				.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		this.handler = handler;
	}

	public void write(byte[] data, int offset, int length) throws Exception {
		ByteBuffer in = ByteBuffer.allocate(pending.remaining() + length);
		in.put(pending).put(data, offset, length).flip();
		// Sized for the worst case plus two. In UTF-8, a write ending with byte C3 passes nothing
		// on for it; C3 waits in pending until A9 arrives and yields é.
		CharBuffer out = CharBuffer.allocate((int) (in.remaining() * (double) decoder.maxCharsPerByte()) + 2);
		decoder.decode(in, out, false);
		pending = in;
		out.flip();
		if (out.hasRemaining()) {
			handler.writeChars(out.array(), 0, out.limit());
		}
	}
}
