package MelroTra;

/** The provider's Triple DES cipher. */
class TripleDesCipher extends JceSymmetricAlgorithm {
  TripleDesCipher() {
    super("DESede", null, 192, 64);
  }
}
