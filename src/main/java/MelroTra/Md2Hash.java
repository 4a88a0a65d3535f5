package MelroTra;

import org.bouncycastle.crypto.digests.MD2Digest;

/** A hash of the crypto provider. */
class Md2Hash extends RandomSource {
  Md2Hash() {
    super(new MD2Digest());
  }
}
