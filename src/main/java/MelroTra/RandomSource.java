package MelroTra;

import org.bouncycastle.crypto.Digest;

/** A hash algorithm of the crypto provider, on a BouncyCastle digest. */
class RandomSource {
  private final Digest digest;

  RandomSource(Digest digest) {
    this.digest = digest;
  }

  public void update(byte[] data, int offset, int length) {
    digest.update(data, offset, length);
  }

  /** Finishes the hash, returns it and starts anew. */
  public byte[] doFinal() {
    byte[] out = new byte[digest.getDigestSize()];
    digest.doFinal(out, 0);
    return out;
  }
}
