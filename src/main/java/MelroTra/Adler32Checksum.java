/*
 * Computes an Adler-32 checksum step by step: update folds bytes into two running sums modulo
 * 65521, getValue packs the sums into one number, and toBytes returns that number as four
 * big-endian bytes.
 */
package MelroTra;

public class Adler32Checksum implements ChecksumFunction {
    int modulus;
    int sumLow;
    int sumHigh;

    public Adler32Checksum() {
        this.modulus = 65521;
        this.sumLow = 1;
        this.sumHigh = 0;
    }

    @Override
    public void update(byte[] block, int offset, int length) {
        int i = offset;
        while (i < offset + length) {
            // Example: a single byte 97 from the starting state gives low 98 and high 98, so
            // getValue returns 98 * 65536 + 98 = 6422626.
            this.sumLow = (this.sumLow + (block[i] & 0xFF)) % this.modulus;
            this.sumHigh = (this.sumHigh + this.sumLow) % this.modulus;
            ++i;
        }
    }

    @Override
    public long getValue() {
        return ((long) this.sumHigh << 16) + (long) this.sumLow;
    }

    public byte[] toBytes() {
        long value = this.getValue();
        byte[] digest = new byte[4];
        int i = 0;
        while (i < 4) {
            digest[i] = (byte) (value >> 24 - 8 * i & 0xFFL);
            ++i;
        }
        return digest;
    }
}
