/*
 * Encrypts or decrypts a whole buffer with an AesCipher in one transformFinal call, and holds the
 * key, mode, padding, input and output between calls. A caller sets the key and input, calls
 * encrypt or decrypt, then reads the output. Key, input and output are copied in and out, so a
 * caller changing its own arrays later does not change this state.
 */
package MelroTra;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A block cipher component (AES) over the provider's SymmetricAlgorithm. Modes: 0 CBC, 1 ECB, 2 OFB,
 * 3 CFB, 4 CTS, 5 CFB-8, 6 CTR; paddings: 0 PKCS7, 1 zeros, 2 none, 3 ANSI X.923, 4 ISO 10126.
 */
public class BlockCipher {
  /**
   * Turns this class's padding index into the value setPadding takes; an index below 0 or above 4
   * throws ArrayIndexOutOfBoundsException.
   */
  private static final int[] PADDINGS = {2, 3, 1, 4, 5};
  private final SymmetricAlgorithm algorithm = new AesCipher();
  private byte[] key;
  private byte[] input = new byte[0];
  private byte[] output = new byte[0];

  public void setKey(byte[] key, int offset, int length) {
    // Keeps only key[offset, offset + length).
    this.key = Arrays.copyOfRange(key, offset, offset + length);
  }

  public void setKeyText(String key) {
    byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
    setKey(bytes, 0, bytes.length);
  }

  public void setCipherMode(int mode) {
    // The mode numbers here run one below those setMode takes, so mode 0 reaches it as 1.
    algorithm.setMode(mode + 1);
  }

  public void setPaddingMode(int padding) {
    algorithm.setPadding(PADDINGS[padding]);
  }

  public void setInputData(byte[] data) {
    input = data.clone();
  }

  public byte[] getOutputData() {
    return output.clone();
  }

  public void encrypt() throws Exception {
    // Each call passes a new 16-byte array as the IV. If transformFinal throws, output keeps its
    // previous value.
    output = algorithm.createEncryptor(key, new byte[16]).transformFinal(input, 0, input.length);
  }

  public void decrypt() throws Exception {
    output = algorithm.createDecryptor(key, new byte[16]).transformFinal(input, 0, input.length);
  }
}
