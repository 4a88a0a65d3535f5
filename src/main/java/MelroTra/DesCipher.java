package MelroTra;

/** The provider's DES cipher. */
class DesCipher extends JceSymmetricAlgorithm {
  DesCipher() {
    super("DES", null, 64, 64);
  }
}
