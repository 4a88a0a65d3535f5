package MelroTra;

import org.bouncycastle.crypto.digests.MD4Digest;

/** A hash of the crypto provider. */
class Md4Hash extends RandomSource {
  Md4Hash() {
    super(new MD4Digest());
  }
}
