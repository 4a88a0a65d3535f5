/*
 * Exercises RandBytesGenerator: the asked length for each supported algorithm, repeatable output
 * under a seed, an unsupported algorithm, and the check between minimum and maximum length.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class RandBytesGeneratorTest {
  @Test
  void bytesOfAskedLengthPerAlgorithm() throws Exception {
    for (int algorithm : new int[] {0, 2, 3, 4}) {
      RandBytesGenerator g = new RandBytesGenerator(null, null);
      g.setAlgorithm(algorithm);
      g.setRandBytesLength(40);
      g.generate();
      byte[] out = g.getRandomBytes();
      assertEquals(40, out.length);
      // An all-zero result would fail here, which guards against output that was never filled.
      assertFalse(Arrays.equals(new byte[40], out), "algorithm " + algorithm);
    }
  }

  @Test
  void seedRepeatsAndOptions() throws Exception {
    byte[][] runs = new byte[2][];
    for (int i = 0; i < 2; i++) {
      RandBytesGenerator g = new RandBytesGenerator(null, null);
      g.setAlgorithm(4);
      // With the same seed, algorithm 4 gives the same bytes on both runs.
      g.addSeed("seed".getBytes(StandardCharsets.US_ASCII));
      g.getOption(new ConfigSetting("OutputEncoding", "2"));
      g.generate();
      runs[i] = g.getRandomBytes();
    }
    assertArrayEquals(runs[0], runs[1]);
    // No length is set in this test, and 32 bytes come back.
    assertEquals(32, runs[0].length);
    RandBytesGenerator g = new RandBytesGenerator(null, null);
    g.setAlgorithm(1);
    // Algorithm 1 fails with error code 101.
    assertEquals(101, assertThrows(ComponentException.class, g::generate).getCode());
  }

  @Test
  void minMustBeBelowMax() throws Exception {
    RandBytesGenerator g = new RandBytesGenerator(null, null);
    g.setAlgorithm(3);
    g.setMinLength(10);
    g.setMaxLength(20);
    // Minimum 10 below maximum 20 generates; raising the minimum to 30 makes generate throw even
    // after a new seed.
    g.generate();
    g.setMinLength(30);
    g.addSeed(new byte[] {1});
    assertThrows(ComponentException.class, g::generate);
  }
}
