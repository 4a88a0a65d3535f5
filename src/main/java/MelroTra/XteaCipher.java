package MelroTra;

/** The provider's XTEA cipher. */
class XteaCipher extends JceSymmetricAlgorithm {
  XteaCipher() {
    super("XTEA", null, 128, 64);
  }
}
