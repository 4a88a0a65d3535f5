package MelroTra;

/** The TEA block cipher: 64-bit blocks, a 128-bit key as four words. */
final class CipherCore {
  private static final int DELTA = 0x9E3779B9;

  private CipherCore() {
  }

  static void loadKey(byte[] key, int[] words) {
    for (int i = 0; i < 4; i++) {
      words[i] = word(key, i * 4);
    }
  }

  /** Runs the cycles on the 8-byte block in place; decrypt when decrypt is not 0. */
  static void processBlock(byte[] block, int[] k, int cycles, int decrypt) {
    int v0 = word(block, 0);
    int v1 = word(block, 4);
    if (decrypt == 0) {
      for (int i = 0, sum = 0; i < cycles; i++) {
        sum += DELTA;
        v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
        v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
      }
    } else {
      for (int i = 0, sum = DELTA * cycles; i < cycles; i++) {
        v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
        v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
        sum -= DELTA;
      }
    }
    for (int i = 0; i < 4; i++) {
      block[i] = (byte) (v0 >>> (24 - 8 * i));
      block[4 + i] = (byte) (v1 >>> (24 - 8 * i));
    }
  }

  private static int word(byte[] b, int off) {
    return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
  }
}
