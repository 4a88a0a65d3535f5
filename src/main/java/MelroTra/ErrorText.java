/*
 * Maps ChainVerifier result codes to text. 0 means success and gives an empty string, 1 to 3 name
 * known failures, and any other code becomes "error N".
 */
package MelroTra;

/** Messages for the result codes of ChainVerifier. */
final class ErrorText {
  private ErrorText() {
  }

  static String describe(int code) {
    switch (code) {
    case 0:
      return "";
    case 1:
      return "no certificate to verify";
    case 2:
      return "no trusted path to a known certificate authority";
    case 3:
      return "the certificate path is not valid";
    default:
      return "error " + code;
    }
  }
}
