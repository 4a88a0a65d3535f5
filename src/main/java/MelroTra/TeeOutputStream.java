/*
 * Copies every byte to two optional sinks, an OutputStream and a ByteReceiver, in the same order.
 * Single bytes collect in a 1000-byte buffer, which is drained to both sinks before any array
 * write, flush or close, so bytes reach each sink in the order they were written.
 */
package MelroTra;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

// TEE implementation

public class TeeOutputStream implements ByteOutput {
    Vector chunks = new Vector();
    Vector marks = new Vector();
    long byteCount = 0L;
    private OutputStream out;
    private ByteReceiver tee;
    byte[] buffer = new byte[1000];
    int bufferLength = 0;
    private boolean closeWhenDone = false;

    @Override
    public void setCloseWhenDone(boolean closeWhenDone) {
        this.closeWhenDone = closeWhenDone;
    }

    public TeeOutputStream(OutputStream out, ByteReceiver tee) {
        this.out = out;
        this.tee = tee;
    }

    @Override
    public void write(byte[] bytes, int offset, int len) throws IOException {
        if (bufferLength != 0) {
            if (out != null) {
                out.write(buffer, 0, bufferLength);
            }
            if (tee != null) {
                tee.receive(buffer, 0, bufferLength);
            }
            bufferLength = 0;
        }

        // flush and close pass a null array with zero length; returning here drains the buffer but
        // keeps that array away from the sinks.
        if (len == 0) {
            return;
        }

        if (out != null) {
            out.write(bytes, offset, len);
        }
        if (tee != null) {
            tee.receive(bytes, offset, len);
        }
    }

    @Override
    public void write(int b) throws IOException {
        // A full buffer is drained before the byte is stored: the 1001st single-byte write sends
        // 1000 bytes to each sink and then goes to index 0.
        if (bufferLength == buffer.length) {
            if (out != null) {
                out.write(buffer, 0, buffer.length);
            }
            if (tee != null) {
                tee.receive(buffer, 0, buffer.length);
            }
            bufferLength = 0;
        }
        buffer[bufferLength++] = (byte) b;
    }

    @Override
    public void flush() throws IOException {
        write(null, 0, 0);
        if (out != null) {
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        write(null, 0, 0);
        // The tee receiver is not closed here, and the stream is closed only after
        // setCloseWhenDone(true).
        if (out != null && closeWhenDone) {
            out.close();
        }
    }
}
