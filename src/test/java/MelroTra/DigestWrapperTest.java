/*
 * Known-answer checks for DigestWrapper: the default algorithm, SHA3_256, a combined md5sha1
 * digest, and an HMAC over data fed in two pieces. Algorithms are chosen by name, and an unknown
 * name throws.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class DigestWrapperTest {
  private static String hex(byte[] b) {
    StringBuilder s = new StringBuilder();
    // The 0xff mask keeps negative bytes from being formatted as sign-extended values.
    for (byte x : b) {
      s.append(String.format("%02x", x & 0xff));
    }
    return s.toString();
  }

  @Test
  void knownAnswerHashes() {
    DigestWrapper d = new DigestWrapper();
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", d.hashString("abc"));
    d.setAlgorithm("SHA3_256");
    assertEquals("3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532", d.hashString("abc"));
    d.setAlgorithm("md5sha1");
    // The combined algorithm yields 72 hex digits, two digests joined end to end.
    assertEquals("900150983cd24fb0d6963f7d28e17f72a9993e364706816aba3e25717850c26c9cd0d89d", d.hashString("abc"));
    assertThrows(IpworksRuntimeException.class, () -> d.setAlgorithm("SHA0"));
  }

  @Test
  void hmacKeyIsNotData() {
    DigestWrapper d = new DigestWrapper();
    d.setAlgorithm("HMACSHA256");
    // The key goes in through setKey and must be kept apart from the hashed data.
    d.setKey("Jefe".getBytes(StandardCharsets.US_ASCII));
    byte[] data = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
    // Feeding 10 bytes and then the rest must give the same MAC as feeding the whole message at
    // once.
    d.update(data, 0, 10);
    d.update(data, 10, data.length - 10);
    assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843", hex(d.getDigest()));
  }
}
