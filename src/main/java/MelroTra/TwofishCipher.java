package MelroTra;

/** The provider's Twofish cipher. */
class TwofishCipher extends JceSymmetricAlgorithm {
  TwofishCipher() {
    super("Twofish", null, 256, 128);
  }
}
