package MelroTra;

import org.bouncycastle.crypto.digests.SHAKEDigest;

/** A hash of the crypto provider. */
class Shake256Hash extends RandomSource {
  Shake256Hash() {
    super(new SHAKEDigest(256));
  }
}
