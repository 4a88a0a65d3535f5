/*
 * Known-answer tests for the CRC-32 and Adler-32 classes. Data goes through both the array and the
 * single-byte update paths, and the JDK's Adler32 serves as the reference where no fixed answer is
 * given.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class ChecksumTest {
  @Test
  void crc32AndAdler32KnownAnswers() {
    byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
    Crc32 crc = new Crc32();
    crc.update(data, 0, 4);
    // The last five bytes go in one at a time, so both update overloads contribute to the same
    // value.
    for (int i = 4; i < data.length; i++) crc.update(data[i]);
    assertEquals(0xCBF43926, crc.getValue());
    crc.reset();
    assertEquals(0, crc.getValue());

    Adler32Checksum adler = new Adler32Checksum();
    byte[] wiki = "Wikipedia".getBytes(StandardCharsets.US_ASCII);
    adler.update(wiki, 0, wiki.length);
    assertEquals(0x11E60398L, adler.getValue());
    // toBytes writes the value big-endian, so 0x11E60398 becomes 11 E6 03 98.
    assertArrayEquals(new byte[] {0x11, (byte) 0xE6, 0x03, (byte) 0x98}, adler.toBytes());
    // the modulus wraps both sums: 8000 bytes of 0xFF
    Adler32Checksum big = new Adler32Checksum();
    // A zero-length update must leave the state unchanged.
    big.update(new byte[8000], 0, 0);
    byte[] ff = new byte[8000];
    java.util.Arrays.fill(ff, (byte) 0xFF);
    // 8000 × 255 = 2,040,000, far past the 65521 modulus, so the reduction must be applied to both
    // sums.
    big.update(ff, 0, ff.length);
    java.util.zip.Adler32 ref = new java.util.zip.Adler32();
    ref.update(ff);
    assertEquals(ref.getValue(), big.getValue());
  }
}
