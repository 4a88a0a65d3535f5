/*
 * Runs a block cipher mode from CipherModeBase, fixing the key and the two offsets that CipherCore
 * uses on every block.
 */
package MelroTra;

class BlockCipherStream extends CipherModeBase {
	private int[] key = new int[4];
	private int xorOffset = 32;
	private int counterOffset = 0;

	BlockCipherStream(byte[] k, byte[] iv, int ivOffset, int length, int xorOffset, int ctrOffset, int offset) {
		super(iv, 8, 8, ivOffset, length, offset);
		CipherCore.loadKey(k, key);
		this.xorOffset = xorOffset;
		this.counterOffset = ctrOffset;
		// Both flags are set here, so the stream can be used as soon as construction ends.
		keyInitialized = true;
		ready = true;
	}

	@Override
	protected void processBlock() throws Exception {
		CipherCore.processBlock(workBlock, key, xorOffset, counterOffset);
	}
}
