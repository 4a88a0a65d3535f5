package MelroTra;

import org.bouncycastle.crypto.digests.SHA256Digest;

/** A keyed hash of the crypto provider. */
class HmacSha256 extends KeyedHashAlgorithm {
  HmacSha256() {
    super(new SHA256Digest());
  }
}
