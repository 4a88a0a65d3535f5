package MelroTra;

import org.bouncycastle.crypto.digests.SHA512tDigest;

/** A hash of the crypto provider. */
class Sha512_256Hash extends RandomSource {
  Sha512_256Hash() {
    super(new SHA512tDigest(256));
  }
}
