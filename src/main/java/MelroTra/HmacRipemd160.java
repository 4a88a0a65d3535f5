package MelroTra;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

/** A keyed hash of the crypto provider. */
class HmacRipemd160 extends KeyedHashAlgorithm {
  HmacRipemd160() {
    super(new RIPEMD160Digest());
  }
}
