package MelroTra;

import org.bouncycastle.crypto.digests.SHA3Digest;

/** A hash of the crypto provider. */
class Sha3_256Hash extends RandomSource {
  Sha3_256Hash() {
    super(new SHA3Digest(256));
  }
}
