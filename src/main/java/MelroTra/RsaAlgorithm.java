package MelroTra;

/** The provider's RSA algorithm. */
class RsaAlgorithm extends AsymmetricAlgorithm {
  RsaAlgorithm() {
    super("RSA");
  }
}
