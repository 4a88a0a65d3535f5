/*
 * A sink for bytes, written one or many at a time, then flushed and closed.
 */
package MelroTra;

import java.io.IOException;

/** An output of bytes. */
public interface ByteOutput {
	/**
	 * Sets whether the output is closed once the writing is done.
	 */
	void setCloseWhenDone(boolean closeWhenDone);

	void write(byte[] bytes, int offset, int len) throws IOException;

	void write(int b) throws IOException;

	void flush() throws IOException;

	void close() throws IOException;
}
