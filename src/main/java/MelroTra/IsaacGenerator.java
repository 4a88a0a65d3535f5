package MelroTra;

import org.bouncycastle.crypto.engines.ISAACEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/** Random bytes from the ISAAC generator (BouncyCastle's ISAACEngine key stream). */
class IsaacGenerator {
  private final ISAACEngine engine = new ISAACEngine();

  void seed(byte[] seed) {
    engine.init(true, new KeyParameter(seed));
  }

  void nextBytes(byte[] out) {
    engine.processBytes(new byte[out.length], 0, out.length, out, 0);
  }
}
