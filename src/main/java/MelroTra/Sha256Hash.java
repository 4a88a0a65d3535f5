package MelroTra;

import org.bouncycastle.crypto.digests.SHA256Digest;

/** A hash of the crypto provider. */
class Sha256Hash extends RandomSource {
  Sha256Hash() {
    super(new SHA256Digest());
  }
}
