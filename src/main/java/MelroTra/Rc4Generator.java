/*
 * Generates RC4 key-stream bytes: seed runs the key schedule and nextBytes the output loop, both
 * on the shared permutation and its two indices.
 */
package MelroTra;

import java.security.SecureRandom;

/** Random bytes from the RC4 key stream. */
class Rc4Generator extends RandomNumberGenerator {
  private int[] state;
  private int x;
  private int y;

  @Override
  public void seed(byte[] key) {
    if (key.length == 0) {
      throw new IllegalArgumentException("RC4 needs a seed of at least one byte.");
    }
    state = new int[256];
    for (int i = 0; i < 256; i++) {
      state[i] = i;
    }
    for (int i = 0, j = 0; i < 256; i++) {
      // Key bytes are masked to 0..255 and reused cyclically, so a 5-byte key repeats every 5
      // rounds.
      j = (j + state[i] + (key[i % key.length] & 255)) & 255;
      int t = state[i];
      state[i] = state[j];
      state[j] = t;
    }
    x = 0;
    y = 0;
  }

  @Override
  public void nextBytes(byte[] out) {
    if (state == null) {
      // Unseeded use draws a 32-byte seed first.
      seed(new SecureRandom().generateSeed(32));
    }
    for (int k = 0; k < out.length; k++) {
      x = (x + 1) & 255;
      y = (y + state[x]) & 255;
      int t = state[x];
      state[x] = state[y];
      state[y] = t;
      out[k] = (byte) state[(state[x] + state[y]) & 255];
    }
  }

  /** The S array, or null before seeding. */
  int[] getState() {
    // Returns a copy, so callers cannot change the generator's state.
    return state == null ? null : state.clone();
  }
}
