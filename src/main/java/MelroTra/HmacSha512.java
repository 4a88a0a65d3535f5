package MelroTra;

import org.bouncycastle.crypto.digests.SHA512Digest;

/** A keyed hash of the crypto provider. */
class HmacSha512 extends KeyedHashAlgorithm {
  HmacSha512() {
    super(new SHA512Digest());
  }
}
