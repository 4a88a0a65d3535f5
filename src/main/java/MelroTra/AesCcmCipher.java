package MelroTra;

/** The provider's AES-CCM (AEAD) cipher. */
class AesCcmCipher extends JceSymmetricAlgorithm {
  AesCcmCipher() {
    super("AES", "AES/CCM/NoPadding", 256, 96);
  }
}
