package MelroTra;

/** An encryptor or decryptor made by a SymmetricAlgorithm. */
interface CipherTransform {
  /** Encrypts or decrypts the data in one call. */
  byte[] transformFinal(byte[] data, int offset, int length) throws Exception;
}
