package MelroTra;

/** The provider's IDEA cipher. */
class IdeaCipher extends JceSymmetricAlgorithm {
  IdeaCipher() {
    super("IDEA", null, 128, 64);
  }
}
