package MelroTra;

/** The provider's EC algorithm. */
class EccAlgorithm extends AsymmetricAlgorithm {
  EccAlgorithm() {
    super("EC");
  }
}
