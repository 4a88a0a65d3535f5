package MelroTra;

/** The provider's AES cipher. */
class AesCipher extends JceSymmetricAlgorithm {
  AesCipher() {
    super("AES", null, 256, 128);
  }
}
