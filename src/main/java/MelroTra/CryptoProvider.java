/*
 * Declares a named provider that lists its asymmetric algorithm names and creates asymmetric,
 * hash, keyed hash, random and symmetric algorithms by name. Each factory method can fail with
 * SignatureException.
 */
package MelroTra;

import java.util.List;

/** A named set of crypto algorithms, created by name. */
abstract class CryptoProvider {
  public abstract String getProviderName();

  /**
   * A raw List, so the element type is not declared.
   */
  public abstract List getAsymmetricNames();

  public abstract AsymmetricAlgorithm createAsymmetric(String name) throws SignatureException;

  public abstract RandomSource createHash(String name) throws SignatureException;

  public abstract KeyedHashAlgorithm createKeyedHash(String name) throws SignatureException;

  public abstract RandomNumberGenerator createRandom(String name) throws SignatureException;

  public abstract SymmetricAlgorithm createSymmetric(String name) throws SignatureException;
}
