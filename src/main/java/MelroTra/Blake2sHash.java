package MelroTra;

import org.bouncycastle.crypto.digests.Blake2sDigest;

/** A hash of the crypto provider. */
class Blake2sHash extends RandomSource {
  Blake2sHash() {
    super(new Blake2sDigest());
  }
}
