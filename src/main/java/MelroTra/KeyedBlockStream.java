/*
 * Block cipher mode with 8-byte blocks. The constructor expands the key once into round keys and a
 * round count and marks the object ready, and processBlock then encrypts or decrypts workBlock in
 * place, where operation 3 or 4 selects decryption.
 */
package MelroTra;

class KeyedBlockStream extends CipherModeBase {

   private int [] keys = new int[16];
   private byte[] keyBytes = new byte[16];
   private int rounds = 16;
   
   KeyedBlockStream(byte[] key, byte[] iv, int padding, int mode, int blockSize) {
      super(iv, 8, 8, padding, mode, blockSize);
      this.rounds = BlockCipherCore.expandKey(key, keys, keyBytes);
      this.keyInitialized = true;
      this.ready = true;
   }
   
   @Override
   protected void processBlock() throws Exception {
      if (operation != 4 && operation != 3) {
         BlockCipherCore.encryptBlock(workBlock, keys, keyBytes, rounds);
      }
      else {
         BlockCipherCore.decryptBlock(workBlock, keys, keyBytes, rounds);
      }
   }

}
