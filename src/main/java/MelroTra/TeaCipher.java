/*
 * Gives TEA a 128-bit key and 64-bit IV and block, and builds each BlockCipherStream from the
 * current padding (chunkSize) and mode (rounds) with 32 as its round count argument.
 */
package MelroTra;

/** The provider's TEA cipher, run by BlockCipherStream. */
class TeaCipher extends SymmetricAlgorithm {
  TeaCipher() {
    keySizes = new DsaParameterSpec[] {new DsaParameterSpec(128, 128, 0)};
    ivSizes = new DsaParameterSpec[] {new DsaParameterSpec(64, 64, 0)};
    keyLength = 128;
    ivLength = 64;
    blockSize = 64;
  }

  @Override
  public CipherTransform createEncryptor(byte[] key, byte[] iv) throws SignatureException {
    return new BlockCipherStream(key, iv, chunkSize, rounds, 32, 0, blockSize);
  }

  @Override
  public CipherTransform createDecryptor(byte[] key, byte[] iv) throws SignatureException {
    // Modes 1, 2 and 5 pass 1 as the sixth argument instead of 0; operation is then set to 3,
    // marking the stream as a decryptor.
    boolean blockMode = rounds == 1 || rounds == 2 || rounds == 5;
    BlockCipherStream stream = new BlockCipherStream(key, iv, chunkSize, rounds, 32, blockMode ? 1 : 0, blockSize);
    stream.operation = 3;
    return stream;
  }
}
