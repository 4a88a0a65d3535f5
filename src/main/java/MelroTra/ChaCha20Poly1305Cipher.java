package MelroTra;

/** The provider's ChaCha20-Poly1305 (AEAD) cipher. */
class ChaCha20Poly1305Cipher extends JceSymmetricAlgorithm {
  ChaCha20Poly1305Cipher() {
    super("ChaCha20", "ChaCha20-Poly1305", 256, 96);
  }
}
