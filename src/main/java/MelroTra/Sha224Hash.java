package MelroTra;

import org.bouncycastle.crypto.digests.SHA224Digest;

/** A hash of the crypto provider. */
class Sha224Hash extends RandomSource {
  Sha224Hash() {
    super(new SHA224Digest());
  }
}
