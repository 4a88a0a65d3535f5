/*
 * Hashes the same input with MD5 and SHA-1 at once and returns both digests joined.
 */
package MelroTra;

import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;

/** MD5 and SHA-1 of the same data, one after the other (36 bytes). */
class Md5Sha1Hash extends RandomSource {
  /**
   * The parallel SHA-1 state, which receives every update the MD5 state gets.
   */
  private final RandomSource sha1 = new RandomSource(new SHA1Digest());

  Md5Sha1Hash() {
    super(new MD5Digest());
  }

  @Override
  public void update(byte[] data, int offset, int length) {
    super.update(data, offset, length);
    sha1.update(data, offset, length);
  }

  @Override
  public byte[] doFinal() {
    byte[] md5 = super.doFinal();
    byte[] sha = sha1.doFinal();
    // 16 MD5 bytes followed by 20 SHA-1 bytes make the 36-byte result.
    byte[] out = new byte[md5.length + sha.length];
    System.arraycopy(md5, 0, out, 0, md5.length);
    System.arraycopy(sha, 0, out, md5.length, sha.length);
    return out;
  }
}
