package MelroTra;

/** The provider's DSA algorithm. */
class DsaSignature extends AsymmetricAlgorithm {
  DsaSignature() {
    super("DSA");
  }
}
