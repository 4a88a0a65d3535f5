package MelroTra;

/** The provider's AES-GCM (AEAD) cipher. */
class AesGcmCipher extends JceSymmetricAlgorithm {
  AesGcmCipher() {
    super("AES", "AES/GCM/NoPadding", 256, 96);
  }
}
