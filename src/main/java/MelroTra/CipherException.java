package MelroTra;

/** A cipher failed on its data (for example bad padding). */
class CipherException extends Exception {
  CipherException(String message) {
    super(message);
  }
}
