package MelroTra;

/** The provider's AES-OCB (AEAD) cipher. */
class AesOcbCipher extends JceSymmetricAlgorithm {
  AesOcbCipher() {
    super("AES", "AES/OCB/NoPadding", 256, 96);
  }
}
