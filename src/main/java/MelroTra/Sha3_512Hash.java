package MelroTra;

import org.bouncycastle.crypto.digests.SHA3Digest;

/** A hash of the crypto provider. */
class Sha3_512Hash extends RandomSource {
  Sha3_512Hash() {
    super(new SHA3Digest(512));
  }
}
