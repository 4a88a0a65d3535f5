/*
 * Computes a table-driven, bit-reflected CRC-32 checksum: the register starts at all ones, each
 * byte indexes CRC_TABLE, and getValue inverts the register.
 */
package MelroTra;

public class Crc32 {
  int crc;
  public static final int[] CRC_TABLE;

  public Crc32()
  {
    this.crc = -1;
  }

  public void reset()
  {
    this.crc = -1;
  }

  public void update(byte[] buf, int off, int len)
  {
    for (int i = 0; i < len; i++)
      this.crc = (this.crc >>> 8 ^ CRC_TABLE[((this.crc ^ buf[(off + i)]) & 0xFF)]);
  }

  public void update(int b)
  {
    this.crc = (this.crc >>> 8 ^ CRC_TABLE[((this.crc ^ b) & 0xFF)]);
  }

  public int getValue()
  {
    // Inverts the register; reset restores the all-ones start for a new checksum.
    return ~this.crc;
  }

  static {
    CRC_TABLE = new int[256];

    for (int i = 0; i < 256; i++) {
      int c = i;
      for (int k = 0; k < 8; k++)
        if ((c & 0x1) != 0)
          c = -306674912 ^ c >>> 1;
        else
          c >>>= 1;
      CRC_TABLE[i] = c;
    }
  
  }
}
