package MelroTra;

import org.bouncycastle.crypto.digests.SHA1Digest;

/** A hash of the crypto provider. */
class Sha1Hash extends RandomSource {
  Sha1Hash() {
    super(new SHA1Digest());
  }
}
