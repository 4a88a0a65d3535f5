package MelroTra;

import org.bouncycastle.crypto.digests.SHA224Digest;

/** A keyed hash of the crypto provider. */
class HmacSha224 extends KeyedHashAlgorithm {
  HmacSha224() {
    super(new SHA224Digest());
  }
}
