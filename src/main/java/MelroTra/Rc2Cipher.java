package MelroTra;

/** The provider's RC2 cipher. */
class Rc2Cipher extends JceSymmetricAlgorithm {
  Rc2Cipher() {
    super("RC2", null, 128, 64);
  }
}
