/*
 * Makes key pairs for a named JCA algorithm through one shared BouncyCastle provider instance and
 * reports any failure as a SignatureException.
 */
package MelroTra;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** An asymmetric algorithm of the crypto provider: makes key pairs by JCA on BouncyCastle. */
class AsymmetricAlgorithm {
  /**
   * Passing the provider object straight to getInstance means it need not be registered with
   * Security.
   */
  private static final BouncyCastleProvider BC = new BouncyCastleProvider();
  private final String algorithm;

  AsymmetricAlgorithm(String algorithm) {
    this.algorithm = algorithm;
  }

  public KeyPair generateKeyPair() throws SignatureException {
    try {
      return KeyPairGenerator.getInstance(algorithm, BC).generateKeyPair();
    } catch (GeneralSecurityException e) {
      // An unknown algorithm name ends here; only the message of the cause is kept.
      throw new SignatureException("Could not create " + algorithm + " keys: " + e.getMessage());
    }
  }
}
