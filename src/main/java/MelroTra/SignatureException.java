package MelroTra;

/** A crypto algorithm could not be created or used. */
class SignatureException extends Exception {
  SignatureException(String message) {
    super(message);
  }
}
