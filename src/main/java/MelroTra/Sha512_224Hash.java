package MelroTra;

import org.bouncycastle.crypto.digests.SHA512tDigest;

/** A hash of the crypto provider. */
class Sha512_224Hash extends RandomSource {
  Sha512_224Hash() {
    super(new SHA512tDigest(224));
  }
}
