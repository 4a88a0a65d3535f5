package MelroTra;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

/** A hash of the crypto provider. */
class Ripemd160Hash extends RandomSource {
  Ripemd160Hash() {
    super(new RIPEMD160Digest());
  }
}
