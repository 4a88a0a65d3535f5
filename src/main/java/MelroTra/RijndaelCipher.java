package MelroTra;

/** The provider's Rijndael cipher. */
class RijndaelCipher extends JceSymmetricAlgorithm {
  RijndaelCipher() {
    super("Rijndael", null, 256, 128);
  }
}
