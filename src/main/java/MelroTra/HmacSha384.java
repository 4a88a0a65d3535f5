package MelroTra;

import org.bouncycastle.crypto.digests.SHA384Digest;

/** A keyed hash of the crypto provider. */
class HmacSha384 extends KeyedHashAlgorithm {
  HmacSha384() {
    super(new SHA384Digest());
  }
}
