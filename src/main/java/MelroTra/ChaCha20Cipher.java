package MelroTra;

/** The provider's ChaCha20 (stream, RFC 7539) cipher. */
class ChaCha20Cipher extends JceSymmetricAlgorithm {
  ChaCha20Cipher() {
    super("ChaCha7539", "ChaCha7539", 256, 96);
  }
}
