package MelroTra;

/** The provider's ElGamal algorithm. */
class ElGamalAlgorithm extends AsymmetricAlgorithm {
  ElGamalAlgorithm() {
    super("ElGamal");
  }
}
