package MelroTra;

import org.bouncycastle.crypto.digests.Blake2bDigest;

/** A hash of the crypto provider. */
class Blake2bHash extends RandomSource {
  Blake2bHash() {
    super(new Blake2bDigest());
  }
}
