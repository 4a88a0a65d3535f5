package MelroTra;

import java.io.IOException;

/** Takes a copy of bytes. */
public interface ByteReceiver {
	void receive(byte[] bytes, int offset, int len) throws IOException;
}
