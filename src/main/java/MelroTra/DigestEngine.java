/*
 * Hashes or HMACs input incrementally, with the algorithm picked by an index into NAMES. The
 * provider object is built lazily by current(). It is dropped when the algorithm or key changes,
 * after a digest, and on reset, so the next input starts fresh. count holds the bytes fed since
 * the last fresh start; strict mode uses it to refuse an algorithm change in mid-stream.
 * hashString is the one-shot path: reset, feed the text as UTF-8, finalize, then encode as hex or
 * Base64.
 */
package MelroTra;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The hash and HMAC engine behind DigestWrapper, on the default crypto provider's algorithms. */
class DigestEngine {
  /**
   * setAlgorithm ids index this array. Names starting with "hmac" are built as keyed hashes that
   * get the current key.
   */
  private static final String[] NAMES = {"sha1", "sha224", "sha256", "sha384", "sha512", "md2", "md4", "md5",
      "ripemd160", "md5sha1", "hmacmd5", "hmacsha1", "hmacsha224", "hmacsha256", "hmacsha384", "hmacsha512",
      "hmacripemd160", "sha3_224", "sha3_256", "sha3_384", "sha3_512", "sha512/224", "sha512/256"};
  private static final CryptoProvider PROVIDER = new DefaultCryptoProvider();

  boolean initializing;
  private final DigestEvents owner;
  private boolean strict;
  private boolean hexOutput;
  /**
   * Index 2 selects "sha256" until setAlgorithm is called.
   */
  private int algorithm = 2;
  private byte[] key = new byte[0];
  private RandomSource hash;
  private long count;

  DigestEngine(DigestEvents owner, Object context) {
    this.owner = owner;
  }

  /** In strict mode the algorithm may not change while data is being hashed. */
  void setStrictMode(boolean strict) {
    this.strict = strict;
  }

  void setAlgorithm(int id) throws IpworksException {
    if (id < 0 || id >= NAMES.length) {
      throw new IpworksException(101, "Unsupported algorithm: " + id);
    }
    // count is above zero only once input has arrived since the last reset, digest, key change or
    // algorithm change.
    if (strict && count > 0) {
      throw new IpworksException(102, "The algorithm cannot change while data is being hashed.");
    }
    algorithm = id;
    // Dropping the object makes current() build the newly chosen algorithm on the next input.
    hash = null;
    count = 0;
  }

  /** true: hashString gives hex; false: Base64. */
  void setMode(boolean hexOutput) throws IpworksException {
    this.hexOutput = hexOutput;
  }

  void setText(String text) throws IpworksException {
    setInput(text.getBytes(StandardCharsets.UTF_8));
  }

  void setInput(byte[] data) throws IpworksException {
    if (data == null) {
      return;
    }
    current().update(data, 0, data.length);
    count += data.length;
  }

  /** The HMAC key (used by the HMAC algorithms). */
  void setExtraBytes(byte[] key) throws IpworksException {
    this.key = key == null ? new byte[0] : key;
    // The key is applied only when a keyed hash is created, so a new key needs a new object.
    hash = null;
    count = 0;
  }

  byte[] getDigest() {
    byte[] digest = current().doFinal();
    // The progress event reports the total bytes hashed as 100% done, except while initializing.
    if (!initializing) {
      owner.notifyCount(count, 100);
    }
    hash = null;
    count = 0;
    return digest;
  }

  void reset() throws IpworksException {
    hash = null;
    count = 0;
  }

  String hashString(String text) throws IpworksException {
    reset();
    setText(text);
    byte[] digest = getDigest();
    if (!hexOutput) {
      return Base64.getEncoder().encodeToString(digest);
    }
    StringBuilder hex = new StringBuilder();
    for (byte b : digest) {
      // Masking with 0xff keeps two digits per byte; byte -1 prints "ff" rather than a
      // sign-extended "ffffffff".
      hex.append(String.format("%02x", b & 0xff));
    }
    return hex.toString();
  }

  private RandomSource current() {
    if (hash == null) {
      try {
        String name = NAMES[algorithm];
        if (name.startsWith("hmac")) {
          KeyedHashAlgorithm mac = PROVIDER.createKeyedHash(name);
          mac.setKey(key);
          hash = mac;
        } else {
          hash = PROVIDER.createHash(name);
        }
      } catch (SignatureException e) {
        throw new IpworksRuntimeException(e);
      }
    }
    return hash;
  }
}
