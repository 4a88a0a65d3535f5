package MelroTra;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** A symmetric cipher of the crypto provider run by JCA on BouncyCastle. */
class JceSymmetricAlgorithm extends SymmetricAlgorithm {
  private static final BouncyCastleProvider BC = new BouncyCastleProvider();
  private static final String[] MODES = {"", "CBC", "ECB", "OFB", "CFB", "CTS", "CFB8", "CTR"};
  private static final String[] PADDINGS = {"", "NoPadding", "PKCS7Padding", "ZeroBytePadding", "X923Padding",
      "ISO10126-2Padding"};
  private final String algorithm;
  private final String transformation;

  /** transformation: fixed for stream and AEAD ciphers, null for block ciphers run in the set mode. */
  JceSymmetricAlgorithm(String algorithm, String transformation, int keyBits, int ivBits) {
    this.algorithm = algorithm;
    this.transformation = transformation;
    keyLength = keyBits;
    ivLength = ivBits;
  }

  @Override
  public CipherTransform createEncryptor(byte[] key, byte[] iv) throws SignatureException {
    return create(Cipher.ENCRYPT_MODE, key, iv);
  }

  @Override
  public CipherTransform createDecryptor(byte[] key, byte[] iv) throws SignatureException {
    return create(Cipher.DECRYPT_MODE, key, iv);
  }

  private CipherTransform create(int direction, byte[] key, byte[] iv) throws SignatureException {
    String name = transformation != null ? transformation
        : algorithm + "/" + MODES[rounds] + "/" + (rounds == 5 ? "NoPadding" : PADDINGS[chunkSize]);
    try {
      Cipher cipher = Cipher.getInstance(name, BC);
      SecretKeySpec secret = new SecretKeySpec(key, algorithm);
      if (ivLength == 0 || (transformation == null && rounds == 2)) {
        cipher.init(direction, secret);
      } else {
        cipher.init(direction, secret, new IvParameterSpec(iv));
      }
      return cipher::doFinal;
    } catch (java.security.GeneralSecurityException e) {
      throw new SignatureException("Could not create " + name + ": " + e.getMessage());
    }
  }
}
