package MelroTra;

import org.bouncycastle.crypto.digests.SHA512Digest;

/** A hash of the crypto provider. */
class Sha512Hash extends RandomSource {
  Sha512Hash() {
    super(new SHA512Digest());
  }
}
