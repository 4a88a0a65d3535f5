package MelroTra;

import org.bouncycastle.crypto.digests.SHAKEDigest;

/** A hash of the crypto provider. */
class Shake128Hash extends RandomSource {
  Shake128Hash() {
    super(new SHAKEDigest(128));
  }
}
