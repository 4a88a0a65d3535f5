package MelroTra;

/** The provider's Blowfish cipher. */
class BlowfishCipher extends JceSymmetricAlgorithm {
  BlowfishCipher() {
    super("Blowfish", null, 128, 64);
  }
}
