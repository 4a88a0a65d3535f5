package MelroTra;

import org.bouncycastle.crypto.digests.SHA384Digest;

/** A hash of the crypto provider. */
class Sha384Hash extends RandomSource {
  Sha384Hash() {
    super(new SHA384Digest());
  }
}
