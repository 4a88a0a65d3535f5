/*
 * Encrypts and decrypts a whole message as one XXTEA block. The encryptor adds PKCS7 padding to a
 * multiple of 8 bytes, packs the bytes little-endian into 32-bit words, runs the cycles in place
 * and unpacks the words. The decryptor checks the length, reverses the cycles and strips the
 * padding. Both need a 16-byte key, read as four words.
 */
package MelroTra;

import java.util.Arrays;

/** The provider's XXTEA (corrected block TEA) cipher: the whole PKCS7-padded message is one block. */
class XxteaCipher extends SymmetricAlgorithm {
  private static final int DELTA = 0x9E3779B9;

  XxteaCipher() {
    keySizes = new DsaParameterSpec[] {new DsaParameterSpec(128, 128, 0)};
    keyLength = 128;
  }

  @Override
  public CipherTransform createEncryptor(byte[] key, byte[] iv) throws SignatureException {
    int[] k = words(checked(key), 16);
    return (data, offset, length) -> {
      // Always adds 1 to 8 bytes: length 5 gives n = 3 and 8 bytes, and length 16 gives n = 8 and
      // 24 bytes. copyOfRange zero-fills past the data, and fill then writes n from index length.
      int n = 8 - length % 8;
      byte[] in = Arrays.copyOfRange(data, offset, offset + length + n);
      Arrays.fill(in, length, in.length, (byte) n);
      return bytes(run(words(in, in.length), k, true));
    };
  }

  @Override
  public CipherTransform createDecryptor(byte[] key, byte[] iv) throws SignatureException {
    int[] k = words(checked(key), 16);
    return (data, offset, length) -> {
      if (length < 8 || length % 8 != 0) {
        throw new CipherException("Invalid XXTEA cipher text length.");
      }
      byte[] out = bytes(run(words(Arrays.copyOfRange(data, offset, offset + length), length), k, false));
      // The last byte, read as signed, is the pad count; a value outside 1 to 8 means the key or
      // the data does not match.
      int n = out[out.length - 1];
      if (n < 1 || n > 8) {
        throw new CipherException("Invalid padding. This may be an indication that the key is incorrect.");
      }
      return Arrays.copyOf(out, out.length - n);
    };
  }

  private static byte[] checked(byte[] key) throws SignatureException {
    if (key.length != 16) {
      throw new SignatureException("XXTEA needs a 128-bit key.");
    }
    return key;
  }

  private static int[] run(int[] v, int[] k, boolean encrypt) {
    int n = v.length;
    // Fewer words get more cycles: 2 words (8 bytes) run 32 cycles, and 6 words run 14.
    int cycles = 6 + 52 / n;
    // Decryption starts at the sum encryption reaches after all its additions and subtracts DELTA
    // after each cycle, so each decrypt cycle uses the sum of the matching encrypt cycle.
    int sum = encrypt ? 0 : cycles * DELTA;
    int y;
    int z;
    for (; cycles > 0; cycles--) {
      if (encrypt) {
        sum += DELTA;
      }
      int e = (sum >>> 2) & 3;
      if (encrypt) {
        for (int p = 0; p < n; p++) {
          y = v[(p + 1) % n];
          z = v[(p + n - 1) % n];
          v[p] += mx(sum, y, z, p, e, k);
        }
      } else {
        for (int p = n - 1; p >= 0; p--) {
          y = v[(p + 1) % n];
          z = v[(p + n - 1) % n];
          v[p] -= mx(sum, y, z, p, e, k);
        }
        sum -= DELTA;
      }
    }
    return v;
  }

  private static int mx(int sum, int y, int z, int p, int e, int[] k) {
    return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
  }

  private static int[] words(byte[] b, int length) {
    int[] w = new int[length / 4];
    for (int i = 0; i < w.length; i++) {
      w[i] = (b[4 * i] & 0xff) | (b[4 * i + 1] & 0xff) << 8 | (b[4 * i + 2] & 0xff) << 16 | (b[4 * i + 3] & 0xff) << 24;
    }
    return w;
  }

  private static byte[] bytes(int[] w) {
    byte[] b = new byte[w.length * 4];
    for (int i = 0; i < b.length; i++) {
      b[i] = (byte) (w[i / 4] >>> (8 * (i % 4)));
    }
    return b;
  }
}
