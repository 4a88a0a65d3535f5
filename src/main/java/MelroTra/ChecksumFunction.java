package MelroTra;

/** A running checksum over byte blocks. */
interface ChecksumFunction {
    void update(byte[] block, int offset, int length);

    long getValue();
}
