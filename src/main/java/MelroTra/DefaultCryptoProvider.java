/*
 * Maps algorithm names to new asymmetric, hash, keyed-hash, random and symmetric implementation
 * objects, and publishes per-category name lists filled in the constructor. Each create method
 * lowercases the name and tests it against a fixed chain of names and aliases. It returns a fresh
 * object on each call and throws SignatureException when nothing matches. The published lists and
 * the names the factories accept are kept apart, so the factories also recognize aliases and
 * algorithms that the lists leave out, such as ripemd160 or twofish.
 */
package MelroTra;

import java.util.List;
import java.util.Vector;

/**
 * This class is the default implementation of CryptoProvider
 * 
 */
class DefaultCryptoProvider extends CryptoProvider
{
  /**
   * Field initializers run before this body even though the fields are declared further down, so
   * the Vector objects exist before these add calls.
   */
  public DefaultCryptoProvider()
  {
    // List order is insertion order; callers of the getters see the names in exactly this
    // sequence.
    this.asymmetricNames.add("rsa");
    this.asymmetricNames.add("dsa");
    this.asymmetricNames.add("elgamal");
    this.asymmetricNames.add("ecdsa");
    this.asymmetricNames.add("eddsa");

    this.hashNames.add("sha1");
    this.hashNames.add("sha256");    
    this.hashNames.add("sha-256");    
    this.hashNames.add("sha384");    
    this.hashNames.add("sha-384");
    this.hashNames.add("sha512");    
    this.hashNames.add("sha-512");
    this.hashNames.add("sha224");
    this.hashNames.add("sha-224");    
    this.hashNames.add("md2");
    this.hashNames.add("md4");
    this.hashNames.add("md5");
    this.hashNames.add("md5sha1");

    this.macNames.add("hmacsha1");
    this.macNames.add("hmacsha256");
    this.macNames.add("hmacmd5");
    this.macNames.add("hmacsha224");
    this.macNames.add("hmacsha384");
    this.macNames.add("hmacsha512");
    this.macNames.add("hmacripemd160");
    this.macNames.add("umac");

    this.randomNames.add("rng");
    this.randomNames.add("rc4");
    this.randomNames.add("hash_drbg");

    this.symmetricNames.add("aes");
    this.symmetricNames.add("aesgcm");
    this.symmetricNames.add("3des");
    this.symmetricNames.add("tripledes");
    this.symmetricNames.add("des");
    this.symmetricNames.add("cast5");
    this.symmetricNames.add("cast128");
    this.symmetricNames.add("blowfish");
    this.symmetricNames.add("arcfour");
    this.symmetricNames.add("chacha20-poly1305");
    this.symmetricNames.add("aes-ccm");
  }

  @Override
public  String getProviderName()
  {
    return "Northwind Default Crypto Provider";
  }

  @Override
public  List getAsymmetricNames()
  {
    // Each getter returns the field itself, so a caller that modifies the returned list changes
    // what every later caller of this instance sees.
    return this.asymmetricNames;
  }

public  List getHashNames()
  {
    return this.hashNames;
  }

public  List getMacNames()
  {
    return this.macNames;
  }

public  List getSymmetricNames()
  {
    return this.symmetricNames;
  }

  /**
   * Vector makes each individual add and get synchronized, but the lists are still shared and
   * changeable through the getters.
   */
  private  List asymmetricNames = new Vector();
  private  List hashNames = new Vector();
  private  List macNames = new Vector();
  private  List randomNames = new Vector();
  private  List symmetricNames = new Vector();

  @Override
public  AsymmetricAlgorithm createAsymmetric(String name) throws SignatureException
  {
    // A null name throws NullPointerException here, before any comparison.
    String lower = name.toLowerCase();

    if (lower.equals("rsa")) {
      return new RsaAlgorithm();
    } else if (lower.equals("dsa")) {
      return new DsaSignature();
    } else if (lower.equals("elgamal")) {
      return new ElGamalAlgorithm();
    } else if (lower.equals("ecc") || 
        lower.equals("ecdsa") || 
        lower.equals("ecdh") || 
        lower.equals("ecies") || 
        lower.equals("eddsa")) {
      // Five elliptic-curve names (ecc, ecdsa, ecdh, ecies, eddsa) all yield the same EccAlgorithm
      // type.
      return new EccAlgorithm();
    } else {
      throw new SignatureException("Could not create asymmetric algorithm: \"" + name + "\" not supported.");
    }
  }

  @Override
public  RandomSource createHash(String name) throws SignatureException
  {
    // Both hyphenated and plain SHA spellings are accepted; for example, "SHA-256" lowercases to
    // "sha-256" and matches the Sha256Hash branch.
    String lower = name.toLowerCase();

    if (lower.equals("sha1") || lower.equals("sha-1")) {
      return new Sha1Hash();
    } else if (lower.equals("md2")) {
      return new Md2Hash();
    } else if (lower.equals("md4")) {
      return new Md4Hash();
    } else if (lower.equals("md5")) {
      return new Md5Hash();
    } else if (lower.equals("md5sha1")) {
      return new Md5Sha1Hash();
    } else if (lower.equals("sha224") || lower.equals("sha-224")) {
      return new Sha224Hash();
    } else if (lower.equals("sha256") || lower.equals("sha-256")) {
      return new Sha256Hash();
    } else if (lower.equals("sha384") || lower.equals("sha-384")) {
      return new Sha384Hash();
    } else if (lower.equals("sha512") || lower.equals("sha-512")) {
      return new Sha512Hash();
    } else if (lower.equals("sha512/224") || lower.equals("sha-512/224")) {
      return new Sha512_224Hash();
    } else if (lower.equals("sha512/256") || lower.equals("sha-512/256")) {
      return new Sha512_256Hash();
    } else if (lower.equals("ripemd160") || lower.equals("ripemd-160") || lower.equals("md160")) {
      return new Ripemd160Hash();
    } else if (lower.equals("sha3_224") || lower.equals("sha3-224")) {
      return new Sha3_224Hash();
    } else if (lower.equals("sha3_256") || lower.equals("sha3-256")) {
      return new Sha3_256Hash();
    } else if (lower.equals("sha3_384") || lower.equals("sha3-384")) {
      return new Sha3_384Hash();
    } else if (lower.equals("sha3_512") || lower.equals("sha3-512")) {
      return new Sha3_512Hash();
    } else if (lower.equals("shake256")) {
      return new Shake256Hash();
    } else if (lower.equals("shake128")) {
      return new Shake128Hash();
    } else if (lower.equals("blake2b")) {
      return new Blake2bHash();
    } else if (lower.equals("blake2s")) {
      return new Blake2sHash();
    } else {
      throw new SignatureException("Could not create hash algorithm: \"" + name + "\" not supported.");
    }
  }

  @Override
public  KeyedHashAlgorithm createKeyedHash(String name) throws SignatureException
  {
    // Remove "-"
    name = name.replace("-", "");
    // Hyphens are stripped before lowercasing, so "HMAC-SHA-256" becomes "HMACSHA256" and then
    // "hmacsha256". The error message below therefore shows the stripped name, not the caller's
    // original text.
    String lower = name.toLowerCase();

    if (lower.equals("hmacsha1")) {
      return new HmacSha1();
    } else if (lower.equals("hmacmd5")) {
      return new HmacMd5();
    } else if (lower.equals("hmacsha256")) {
      return new HmacSha256();
    } else if (lower.equals("hmacsha224")) {
      return new HmacSha224();
    } else if (lower.equals("hmacsha384")) {
      return new HmacSha384();
    } else if (lower.equals("hmacsha512")) {
      return new HmacSha512();
    } else if (lower.equals("hmacripemd160")) {
      return new HmacRipemd160();
    } else {
      throw new SignatureException("Could not create keyed hash algorithm: \"" + name + "\" not supported.");
    }
  }

  @Override
public  RandomNumberGenerator createRandom(String name) throws SignatureException
  {
    String lower = name.toLowerCase();

    // Matching is exact after lowercasing, so only the underscore form hash_drbg is recognized,
    // not "hash-drbg".
    if (lower.equals("rng")) {
      return new DefaultRandomGenerator();
    } else if (lower.equals("rc4")) {
      return new Rc4Generator();
    } else if (lower.equals("hash_drbg")) {
      return new HashDrbgGenerator();
    } else {
      throw new SignatureException("Could not create random number generator: \"" + name + "\" not supported.");
    }
  }

  @Override
public  SymmetricAlgorithm createSymmetric(String name) throws SignatureException
  {
    String lower = name.toLowerCase();

    if (lower.equals("aes")) {
      return new AesCipher();
    } else if (lower.equals("3des") || lower.equals("tripledes")) {
      return new TripleDesCipher();
    } else if (lower.equals("des")) {
      return new DesCipher();
    } else if (lower.equals("rc2")) {
      return new Rc2Cipher();
    } else if (lower.equals("cast5") || lower.equals("cast128")) {
      return new KeyedBlockCipherSpec();
    } else if (lower.equals("blowfish")) {
      return new BlowfishCipher();
    } else if (lower.equals("twofish")) {
      return new TwofishCipher();
    } else if (lower.equals("idea")) {
      return new IdeaCipher();
    } else if (lower.equals("rc4") || lower.equals("arcfour")) {
      return new Rc4Cipher();
    } else if (lower.equals("tea")) {
      return new TeaCipher();
    } else if (lower.equals("xtea") || lower.equals("blocktea")) {
      return new XteaCipher();
    } else if (lower.equals("xxtea") || lower.equals("correctedblocktea")) {
      return new XxteaCipher();
    } else if (lower.equals("rijndael")) {
      return new RijndaelCipher();
    } else if (lower.equals("aes-gcm")) {
      return new AesGcmCipher();
    } else if (lower.equals("aes-ccm")) {
      return new AesCcmCipher();
    } else if (lower.equals("aes-ocb")) {
      return new AesOcbCipher();
    } else if (lower.equals("chacha20")) {
      return new ChaCha20Cipher();
    } else if (lower.equals("chacha20-poly1305")) {
      return new ChaCha20Poly1305Cipher();
    } else if (lower.equals("salsa20")) {
      return new Salsa20Cipher();
    } else {
      throw new SignatureException("Could not create symmetric algorithm: \"" + name + "\" not supported.");
    }
  }
}
