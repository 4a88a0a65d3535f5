package MelroTra;

import org.bouncycastle.crypto.digests.MD5Digest;

/** A keyed hash of the crypto provider. */
class HmacMd5 extends KeyedHashAlgorithm {
  HmacMd5() {
    super(new MD5Digest());
  }
}
