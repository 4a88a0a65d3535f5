package MelroTra;

import org.bouncycastle.crypto.digests.SHA1Digest;

/** A keyed hash of the crypto provider. */
class HmacSha1 extends KeyedHashAlgorithm {
  HmacSha1() {
    super(new SHA1Digest());
  }
}
