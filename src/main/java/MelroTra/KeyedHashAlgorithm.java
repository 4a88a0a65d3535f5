/*
 * Wraps a BouncyCastle HMac over the given digest: setKey initializes it, update feeds data, and
 * doFinal returns the MAC.
 */
package MelroTra;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/** A keyed hash (HMAC) of the crypto provider, on BouncyCastle's HMac. */
class KeyedHashAlgorithm extends RandomSource {
  private final HMac mac;

  KeyedHashAlgorithm(Digest digest) {
    super(digest);
    mac = new HMac(digest);
    // The empty key lets update and doFinal work before any setKey.
    setKey(new byte[0]);
  }

  public void setKey(byte[] key) {
    mac.init(new KeyParameter(key));
  }

  @Override
  public void update(byte[] data, int offset, int length) {
    mac.update(data, offset, length);
  }

  @Override
  public byte[] doFinal() {
    byte[] out = new byte[mac.getMacSize()];
    mac.doFinal(out, 0);
    return out;
  }
}
