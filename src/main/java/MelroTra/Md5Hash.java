package MelroTra;

import org.bouncycastle.crypto.digests.MD5Digest;

/** A hash of the crypto provider. */
class Md5Hash extends RandomSource {
  Md5Hash() {
    super(new MD5Digest());
  }
}
