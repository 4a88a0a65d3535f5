package MelroTra;

import org.bouncycastle.crypto.engines.CAST5Engine;

/** CAST-128 (CAST5) rounds on BouncyCastle's engine, with the subkeys kept by the caller. */
class BlockCipherCore extends CAST5Engine {
  private BlockCipherCore(int rounds, int[] masking, byte[] rotating) {
    setKey(new byte[rounds == 12 ? 10 : 16]);
    for (int i = 0; i < 16; i++) {
      _Km[i + 1] = masking[i];
      _Kr[i + 1] = rotating[i];
    }
  }

  /** Fills the 16 masking and 16 rotation subkeys of the key; returns the rounds (12 or 16). */
  static int expandKey(byte[] key, int[] masking, byte[] rotating) {
    if (key.length < 5 || key.length > 16) {
      throw new IllegalArgumentException("CAST5 key must be 40 to 128 bits.");
    }
    BlockCipherCore core = new BlockCipherCore(16, new int[16], new byte[16]);
    core.setKey(key);
    for (int i = 0; i < 16; i++) {
      masking[i] = core._Km[i + 1];
      rotating[i] = (byte) core._Kr[i + 1];
    }
    return key.length <= 10 ? 12 : 16;
  }

  static void encryptBlock(byte[] block, int[] masking, byte[] rotating, int rounds) {
    new BlockCipherCore(rounds, masking, rotating).encryptBlock(block, 0, block, 0);
  }

  static void decryptBlock(byte[] block, int[] masking, byte[] rotating, int rounds) {
    new BlockCipherCore(rounds, masking, rotating).decryptBlock(block, 0, block, 0);
  }
}
