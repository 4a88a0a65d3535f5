package MelroTra;

/** The provider's RC4 (stream) cipher. */
class Rc4Cipher extends JceSymmetricAlgorithm {
  Rc4Cipher() {
    super("ARCFOUR", "ARCFOUR", 128, 0);
  }
}
