/*
 * KeySpec that holds raw key bytes together with Bouncy Castle cipher parameters; the constructor
 * keeps both references as given, without copying them.
 */
package MelroTra;

import java.security.spec.KeySpec;
import org.bouncycastle.crypto.CipherParameters;

class KeyMaterialSpec implements KeySpec {

  private CipherParameters params;
  private byte[] keyBytes;


  public KeyMaterialSpec( byte[] key, CipherParameters params ) {

    this.params = params;
    keyBytes = key;

  } // KeyMaterialSpec

} // KeyMaterialSpec
