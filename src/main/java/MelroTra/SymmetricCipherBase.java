/*
 * Runs a block cipher through a chosen mode and padding code. Encryption (operation 1) pads the
 * whole input in transformFinal and hands it to one mode routine. Any other operation goes to the
 * subclass's doFinal, while processInput and processData decrypt streamed input, holding the
 * trailing bytes in pending between calls. A subclass supplies processBlock, which transforms
 * workBlock in place, and the per-mode routines; CBC, CFB and CTS encryption are built here on
 * processBlock. iv carries chaining state across blocks: CBC and CFB write their last output block
 * back into it.
 */
package MelroTra;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * A block cipher run in a mode (1 CBC, 2 ECB, 3 OFB, 4 CFB, 5 CTS, 6 CFB-8, 7 CTR) with a padding (1 none, 2 PKCS7, 3 zeros, 4 ANSI X.923, 5 ISO 10126). Operation 1
 * encrypts; a decryptor sets 3. processBlock() runs the cipher on workBlock.
 */
abstract class SymmetricCipherBase implements CipherTransform {
  protected byte[] iv;
  protected byte[] workBlock;
  protected byte[] pending = new byte[0];
  protected int pendingLength;
  protected int blockSize;
  protected int cipherMode;
  protected int paddingMode;
  protected int operation = 1;
  protected boolean wholeBlock;
  protected boolean keyInitialized;
  protected boolean ready;

  protected SymmetricCipherBase(byte[] iv, int blockSize, int ivSize, int paddingMode, int cipherMode,
      int feedbackBits) {
    this.blockSize = blockSize;
    // A null IV gives ivSize zero bytes; a given IV is cut or zero-extended to ivSize.
    this.iv = iv == null ? new byte[ivSize] : Arrays.copyOf(iv, ivSize);
    this.workBlock = new byte[blockSize];
    this.paddingMode = paddingMode;
    this.cipherMode = cipherMode;
  }

  protected abstract void processBlock() throws Exception;

  protected abstract void cfbEncryptBlocks(byte[] data, int offset, int length, byte[] out, int outOffset)
      throws Exception;

  protected abstract void cfbDecryptBlocks(byte[] data, int offset, int length, byte[] out, int outOffset)
      throws Exception;

  protected abstract void ofbProcess(byte[] data, int offset, int length, byte[] out, int outOffset)
      throws Exception;

  protected abstract void cfb8Encrypt(byte[] data, int offset, int length, byte[] out, int outOffset)
      throws Exception;

  protected abstract void cfb8Decrypt(byte[] data, int offset, int length, byte[] out, int outOffset)
      throws Exception;

  protected abstract void ofbDecrypt(byte[] data, int offset, int length, byte[] out, int outOffset)
      throws Exception;

  protected abstract void encryptSingleBlock(byte[] data, int offset, int length, byte[] out, int outOffset)
      throws Exception;

  protected abstract byte[] ctsEncryptFinal(byte[] data, int offset, int length) throws Exception;

  protected abstract void ctrProcess(byte[] data, int offset, int length, byte[] out, int outOffset)
      throws Exception;

  /** Decrypts the whole message (the decryptor's final step). */
  public abstract byte[] doFinal(byte[] data, int offset, int length) throws Exception;

  @Override
  public byte[] transformFinal(byte[] data, int offset, int length) throws Exception {
    // Fails unless both keyInitialized and ready are true.
    if (!keyInitialized || !ready) {
      throw new CipherException("The cipher has no key.");
    }
    if (operation != 1) {
      return doFinal(data, offset, length);
    }
    // Padding works on a copy, so the caller's array is untouched and the output is sized to the
    // padded length.
    byte[] in = pad(Arrays.copyOfRange(data, offset, offset + length));
    byte[] out = new byte[in.length];
    switch (cipherMode) {
    case 1:
      cbcEncrypt(in, 0, in.length, out, 0);
      return out;
    case 2:
      // Mode 2 goes through cfbEncryptBlocks, the same routine processData calls for mode 2.
      cfbEncryptBlocks(in, 0, in.length, out, 0);
      return out;
    case 3:
      ofbProcess(in, 0, in.length, out, 0);
      return out;
    case 4:
      cfbEncrypt(in, out);
      return out;
    case 5:
      // CTS builds and returns its own array, the same length as its input.
      return ctsEncrypt(in);
    case 6:
      cfb8Encrypt(in, 0, in.length, out, 0);
      return out;
    case 7:
      ctrProcess(in, 0, in.length, out, 0);
      return out;
    default:
      throw new CipherException("Unsupported cipher mode " + cipherMode + ".");
    }
  }

  /** Decrypts whole blocks in the cipher mode. */
  protected void processData(byte[] data, int offset, int length, byte[] out, int outOffset) throws Exception {
    // Modes 1, 2 and 5 count as block modes and set operation 3; the others set 2 before dispatch.
    boolean blockMode = cipherMode == 1 || cipherMode == 2 || cipherMode == 5;
    operation = blockMode ? 3 : 2;
    if (cipherMode == 2) {
      cfbEncryptBlocks(data, offset, length, out, outOffset);
    } else if (blockMode) {
      cfbDecryptBlocks(data, offset, length, out, outOffset);
    } else if (cipherMode == 3) {
      ofbProcess(data, offset, length, out, outOffset);
    } else if (cipherMode == 4) {
      ofbDecrypt(data, offset, length, out, outOffset);
    } else if (cipherMode == 6) {
      cfb8Decrypt(data, offset, length, out, outOffset);
    } else if (cipherMode == 7) {
      ctrProcess(data, offset, length, out, outOffset);
    } else {
      throw new CipherException("Unsupported cipher mode " + cipherMode + ".");
    }
  }

  /** Decrypts all but the last one or two blocks, which stay pending; returns the end of the output. */
  protected int processInput(byte[] data, int offset, int length, byte[] out, int outOffset) throws Exception {
    byte[] all = Arrays.copyOf(pending, pendingLength + length);
    System.arraycopy(data, offset, all, pendingLength, length);
    // Up to two blocks all stay pending; beyond that, one full block plus the last (possibly
    // partial) block are kept. With blockSize 8 and 21 bytes, keep = 8 + 20 % 8 + 1 = 13, so 8
    // bytes are decrypted; with 24 bytes, keep = 16.
    int keep = all.length <= 2 * blockSize ? all.length : blockSize + (all.length - 1) % blockSize + 1;
    processData(all, 0, all.length - keep, out, outOffset);
    pending = Arrays.copyOfRange(all, all.length - keep, all.length);
    pendingLength = keep;
    // Returns the output position just past the bytes written.
    return outOffset + all.length - keep;
  }

  protected static void incrementCounter(byte[] counter) {
    // Adds one to the last byte, moving left only while a byte wraps to zero: {0x00, 0xFF} becomes
    // {0x01, 0x00}.
    for (int i = counter.length - 1; i >= 0 && ++counter[i] == 0; i--) {
    }
  }

  private byte[] pad(byte[] in) throws CipherException {
    // OFB, CTS and padding 1 add nothing; with padding 1, modes 1, 2 and 7 demand whole blocks.
    if (cipherMode == 3 || cipherMode == 5 || paddingMode == 1) {
      if (paddingMode == 1 && (cipherMode == 1 || cipherMode == 2 || cipherMode == 7) && in.length % blockSize != 0) {
        throw new CipherException("Length must be a multiple of InputBlockSize.");
      }
      return in;
    }
    // n runs from 1 to blockSize, so aligned input gets a full extra block: with blockSize 8, 13
    // bytes give n = 3 and 16 bytes give n = 8.
    int n = blockSize - in.length % blockSize;
    // Zero padding adds nothing to input that is already aligned.
    if (paddingMode == 3 && n == blockSize) {
      return in;
    }
    byte[] out = Arrays.copyOf(in, in.length + n);
    if (paddingMode == 5) {
      // ISO 10126 fills the pad with random bytes; its last byte is then overwritten with n below.
      byte[] noise = new byte[n];
      new SecureRandom().nextBytes(noise);
      System.arraycopy(noise, 0, out, in.length, n);
    }
    // PKCS7 writes n into all n bytes; ANSI X.923 keeps the zeros from copyOf and sets only the
    // last byte to n.
    if (paddingMode == 2) {
      Arrays.fill(out, in.length, out.length, (byte) n);
    } else if (paddingMode != 3) {
      out[out.length - 1] = (byte) n;
    }
    return out;
  }

  private void cbcEncrypt(byte[] in, int offset, int length, byte[] out, int outOffset) throws Exception {
    // Each block is XORed with iv, encrypted, then copied both to the output and into iv, so the
    // next block chains on it; length must be a multiple of blockSize.
    for (int p = 0; p < length; p += blockSize) {
      for (int n = 0; n < blockSize; n++) {
        workBlock[n] = (byte) (in[offset + p + n] ^ iv[n]);
      }
      processBlock();
      System.arraycopy(workBlock, 0, out, outOffset + p, blockSize);
      System.arraycopy(workBlock, 0, iv, 0, blockSize);
    }
  }

  private void cfbEncrypt(byte[] in, byte[] out) throws Exception {
    // workBlock starts as iv and is encrypted each step; the XOR with the plaintext is both the
    // output and the next step's input, and the n bound stops a short last block at the data's
    // end.
    System.arraycopy(iv, 0, workBlock, 0, blockSize);
    for (int p = 0; p < in.length; p += blockSize) {
      processBlock();
      for (int n = 0; n < blockSize && p + n < in.length; n++) {
        workBlock[n] = out[p + n] = (byte) (workBlock[n] ^ in[p + n]);
      }
    }
    System.arraycopy(workBlock, 0, iv, 0, blockSize);
  }

  /** CBC with ciphertext stealing: the last two blocks swap, the last one cut to the data's length. */
  private byte[] ctsEncrypt(byte[] in) throws Exception {
    if (in.length <= blockSize) {
      throw new CipherException("CTS require the cipher text to be longer than one block.");
    }
    // d is the last block's length (1 to blockSize) and head the bytes before the last two blocks.
    // With blockSize 8 and 20 bytes, d = 4 and head = 8: the first 16 bytes go through CBC, the
    // block at 8 is saved, the zero-padded tail chains on it and lands at 8, and the saved block's
    // first 4 bytes fill 16 to 20.
    int d = (in.length - 1) % blockSize + 1;
    int head = in.length - d - blockSize;
    byte[] out = new byte[in.length];
    cbcEncrypt(in, 0, head + blockSize, out, 0);
    byte[] last = new byte[blockSize];
    System.arraycopy(out, head, last, 0, blockSize);
    byte[] tail = Arrays.copyOf(Arrays.copyOfRange(in, head + blockSize, in.length), blockSize);
    cbcEncrypt(tail, 0, blockSize, out, head);
    System.arraycopy(last, 0, out, head + blockSize, d);
    return out;
  }
}
