package MelroTra;

/** The decryptor of KeyedBlockCipherSpec (CAST5). */
class KeyedBlockReader extends KeyedBlockStream {
  KeyedBlockReader(byte[] key, byte[] iv, int padding, int mode, int blockSize) {
    super(key, iv, padding, mode, blockSize);
    operation = 3;
  }
}
