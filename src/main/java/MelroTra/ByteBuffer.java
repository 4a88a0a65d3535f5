package MelroTra;

/** A growable byte buffer. */
class ByteBuffer {
    private byte[] data = new byte[64];
    private int length = 0;

    public void clear() {
        length = 0;
    }
}
