package MelroTra;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

/** The provider's "hash_drbg": NIST SP 800-90A Hash_DRBG over SHA-256. */
class HashDrbgGenerator extends RandomNumberGenerator {
  HashDrbgGenerator() {
    super(new SP800SecureRandomBuilder().buildHash(new SHA256Digest(), null, false));
  }
}
