package MelroTra;

/** The provider's Salsa20 (stream) cipher. */
class Salsa20Cipher extends JceSymmetricAlgorithm {
  Salsa20Cipher() {
    super("Salsa20", "Salsa20", 256, 64);
  }
}
