/*
 * Holds a symmetric cipher's settings: its allowed key and IV sizes, its mode and padding codes,
 * and its key and IV. A subclass fills the size tables and lengths in its constructor, then builds
 * encryptor and decryptor transforms from them. generateKey and generateIv draw keyLength/8 and
 * ivLength/8 random bytes and pass them through the same size checks as setKey and setIv.
 */
package MelroTra;

/** A symmetric cipher of the crypto provider: its sizes, mode and padding, key and IV. */
abstract class SymmetricAlgorithm {
  protected DsaParameterSpec[] keySizes;
  protected DsaParameterSpec[] ivSizes;
  protected int ivLength;
  protected int blockSize;
  protected int keyLength;
  /** Cipher mode: 1 CBC, 2 ECB, 3 OFB, 4 CFB, 5 CTS, 6 CFB-8, 7 CTR. */
  protected int rounds = 1;
  /** Padding: 1 none, 2 PKCS7, 3 zeros, 4 ANSI X.923, 5 ISO 10126. */
  protected int chunkSize = 2;
  protected byte[] key;
  protected byte[] iv;

  public void setMode(int mode) {
    rounds = mode;
  }

  public void setPadding(int padding) {
    chunkSize = padding;
  }

  public abstract CipherTransform createEncryptor(byte[] key, byte[] iv) throws SignatureException;

  public abstract CipherTransform createDecryptor(byte[] key, byte[] iv) throws SignatureException;

  public void generateKey() throws SignatureException {
    setKey(BigIntegerUtils.randomBytes(keyLength / 8));
  }

  public void generateIv() throws SignatureException {
    setIv(BigIntegerUtils.randomBytes(ivLength / 8));
  }

  public void setKey(byte[] key) throws SignatureException {
    if (!fits(keySizes, key.length * 8)) {
      throw new SignatureException("Invalid key size: " + key.length * 8 + " bits.");
    }
    // The key is cloned, so later changes to the caller's array do not alter the stored key.
    this.key = key.clone();
    // keyLength follows the key last set, so a later generateKey draws the same size; a 16-byte
    // key sets 128.
    keyLength = key.length * 8;
  }

  public void setIv(byte[] iv) throws SignatureException {
    if (!fits(ivSizes, iv.length * 8)) {
      throw new SignatureException("Invalid IV size: " + iv.length * 8 + " bits.");
    }
    this.iv = iv.clone();
  }

  private static boolean fits(DsaParameterSpec[] sizes, int bits) {
    // A null size table accepts any length.
    if (sizes == null) {
      return true;
    }
    for (DsaParameterSpec size : sizes) {
      if (size.allows(bits)) {
        return true;
      }
    }
    return false;
  }
}
