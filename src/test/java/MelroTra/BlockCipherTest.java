/*
 * Checks the symmetric cipher classes against fixed expected outputs and against Bouncy Castle's
 * JCE versions of the same algorithms. Mode and padding are integer codes set before
 * createEncryptor or createDecryptor. The names array maps each mode code to its JCE mode name,
 * and padding code 1 is used wherever the JCE side uses NoPadding. Every encryption is also
 * decrypted back to the plaintext, and the provider test runs a list of algorithm names through
 * key and IV generation.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

class BlockCipherTest {
  /**
   * A 16-byte key and an 8-byte IV, the IV matching the 8-byte block size of these ciphers.
   */
  private static final byte[] KEY = HexFormat.of().parseHex("0123456712345678234567893456789a");
  private static final byte[] IV = HexFormat.of().parseHex("0001020304050607");

  /**
   * Encrypts or decrypts the whole array in one transformFinal call, using the shared key and IV.
   */
  private static byte[] run(SymmetricAlgorithm alg, boolean encrypt, byte[] data) throws Exception {
    CipherTransform t = encrypt ? alg.createEncryptor(KEY, IV) : alg.createDecryptor(KEY, IV);
    return t.transformFinal(data, 0, data.length);
  }

  @Test
  void cast5KnownAnswerEcb() throws Exception {
    KeyedBlockCipherSpec cast = new KeyedBlockCipherSpec();
    cast.setMode(2);
    cast.setPadding(1);
    byte[] plain = HexFormat.of().parseHex("0123456789abcdef");
    assertEquals("238b4fe5847e44b2", HexFormat.of().formatHex(run(cast, true, plain)));
    // The first 10 bytes of the key give an 80-bit key, a shorter key size that the cipher must
    // also accept.
    byte[] key80 = Arrays.copyOf(KEY, 10);
    byte[] c80 = cast.createEncryptor(key80, IV).transformFinal(plain, 0, 8);
    assertEquals("eb6a711a2c02271b", HexFormat.of().formatHex(c80));
    TeaCipher tea = new TeaCipher();
    tea.setMode(2);
    tea.setPadding(1);
    Cipher bc = Cipher.getInstance("TEA/ECB/NoPadding", new BouncyCastleProvider());
    bc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "TEA"));
    // TEA in ECB mode with no padding must match the provider byte for byte.
    assertArrayEquals(bc.doFinal(plain), run(tea, true, plain));
  }

  @Test
  void cast5ModesMatchBouncyCastle() throws Exception {
    String[] names = {"", "CBC", "ECB", "OFB", "CFB", "CTS", "CFB8", "CTR"};
    // 24 bytes is exactly three blocks, so every mode runs without padding.
    byte[] plain = "twenty-four bytes of msg".getBytes();
    for (int mode = 1; mode <= 7; mode++) {
      KeyedBlockCipherSpec cast = new KeyedBlockCipherSpec();
      cast.setMode(mode);
      cast.setPadding(1);
      Cipher bc = Cipher.getInstance("CAST5/" + names[mode] + "/NoPadding", new BouncyCastleProvider());
      // ECB takes no IV, so for mode 2 the provider is initialised without one.
      if (mode == 2) {
        bc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "CAST5"));
      } else {
        bc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "CAST5"), new IvParameterSpec(IV));
      }
      byte[] cipher = run(cast, true, plain);
      assertEquals(HexFormat.of().formatHex(bc.doFinal(plain)), HexFormat.of().formatHex(cipher), names[mode]);
      assertArrayEquals(plain, run(cast, false, cipher), names[mode]);
    }
  }

  @Test
  void paddingAndCtsRoundTrips() throws Exception {
    byte[] plain = "not a multiple of eight".getBytes();
    // Each padding code from 2 to 5 fills the 23-byte input out to 24 bytes, three whole blocks,
    // and must strip the fill again on decrypt.
    for (int padding = 2; padding <= 5; padding++) {
      KeyedBlockCipherSpec cast = new KeyedBlockCipherSpec();
      cast.setPadding(padding);
      byte[] cipher = run(cast, true, plain);
      assertEquals(24, cipher.length);
      assertArrayEquals(plain, run(cast, false, cipher), "padding " + padding);
    }
    KeyedBlockCipherSpec cts = new KeyedBlockCipherSpec();
    // Mode 5 (CTS) keeps the ciphertext exactly as long as the 23-byte input.
    cts.setMode(5);
    byte[] cipher = run(cts, true, plain);
    assertEquals(plain.length, cipher.length);
    assertArrayEquals(plain, run(cts, false, cipher));
    KeyedBlockCipherSpec none = new KeyedBlockCipherSpec();
    none.setPadding(1);
    // Without padding, a length that is not a multiple of 8 cannot be encrypted.
    assertThrows(CipherException.class, () -> run(none, true, plain));
    assertThrows(SignatureException.class, () -> none.setKey(new byte[3]));
  }

  @Test
  void providerCiphersRoundTrip() throws Exception {
    DefaultCryptoProvider provider = new DefaultCryptoProvider();
    byte[] plain = "provider round trip, 24b".getBytes();
    for (String name : new String[] {"aes", "tea", "xxtea", "cast5", "blowfish", "arcfour", "aes-gcm",
        "chacha20-poly1305"}) {
      SymmetricAlgorithm alg = provider.createSymmetric(name);
      alg.generateKey();
      alg.generateIv();
      byte[] key = alg.key;
      // Some algorithms leave iv null after generateIv, so an empty array is passed instead.
      byte[] iv = alg.iv == null ? new byte[0] : alg.iv;
      byte[] cipher = alg.createEncryptor(key, iv).transformFinal(plain, 0, plain.length);
      // Only the first plain.length bytes are compared, because the output can be longer than the
      // input.
      assertFalse(Arrays.equals(plain, Arrays.copyOf(cipher, plain.length)), name);
      assertArrayEquals(plain, alg.createDecryptor(key, iv).transformFinal(cipher, 0, cipher.length), name);
    }
    assertThrows(SignatureException.class, () -> provider.createSymmetric("rot13"));
  }
}
