/*
 * Implements block-cipher modes of operation on top of one abstract primitive, processBlock, which
 * a subclass supplies and which transforms the inherited workBlock array in place. Every mode
 * method copies input or the inherited iv into workBlock, calls processBlock, and XORs or shifts
 * the result against data; most write the final register back to iv, so consecutive calls on one
 * instance continue the same chain. doFinal is the entry point: it takes the wholeBlock path, the
 * ciphertext-stealing path (cipherMode 5), or processData, and then strips padding according to
 * paddingMode.
 */
package MelroTra;

abstract class CipherModeBase extends SymmetricCipherBase
{
    protected CipherModeBase(byte[] key, int offset, int length, int size, int mode, int padding)
    {
        super(key, offset, length, size, mode, padding);
    }

    /**
     * Contract for every caller below: the input is in workBlock beforehand, and the result is
     * read back from workBlock afterwards.
     */
    protected abstract void processBlock() throws Exception;

    @Override
    protected void cfbEncryptBlocks(byte[] data, int offset, int blocks, byte[] buffer, int output_offset) throws Exception
    {
        // The counter drops by blockSize per pass, so it counts bytes: 32 with blockSize 16 runs
        // two passes. Each block is transformed on its own, with no use of iv.
        while (blocks > 0) {
            System.arraycopy(data, offset, workBlock, 0, blockSize);
            offset += blockSize;
            processBlock();
            System.arraycopy(workBlock, 0, buffer, output_offset, blockSize);
            output_offset += blockSize;
            blocks -= blockSize;
        }
    }

    @Override
    protected void cfbDecryptBlocks(byte[] data, int offset, int length, byte[] buffer, int output_offset) throws Exception
    {
        // After the transform, each byte is XORed with iv and iv then takes that input byte, so
        // the next block is combined with the previous input block. The output is copied only
        // after iv has been refilled from data, so writing into the same array at the same offset
        // does not corrupt later reads.
        while (length > 0) {
            System.arraycopy(data, offset, workBlock, 0, blockSize);

            processBlock();

            for (int n = 0; n < blockSize; n++)
            {
                workBlock[n] ^= iv[n];
                iv[n] = data[offset++];
            }

            System.arraycopy(workBlock, 0, buffer, output_offset, blockSize);
            output_offset += blockSize;
            length -= blockSize;
        }
    }

    @Override
    protected void ofbProcess(byte[] data, int offset, int length, byte[] buffer, int output_offset) throws Exception
    {
        // workBlock is transformed again and again without ever mixing in data, so the same call
        // both encrypts and decrypts. For 20 bytes with blockSize 16, processBlock runs twice, and
        // bytes 16-19 use the first 4 bytes of the second result. The last register is saved to iv
        // so the next call continues the stream.
        System.arraycopy(iv, 0, workBlock, 0, blockSize);
        while (length > 0)
        {
            processBlock();

            int block_size = Math.min(length, blockSize);
            for (int n = 0; n < block_size; n++, length--)
            {
                buffer[output_offset++] = (byte)(workBlock[n] ^ data[offset++]);
            }
        }

        System.arraycopy(workBlock, 0, iv, 0, blockSize);
    }

    @Override
    protected void cfb8Encrypt(byte[] data, int offset, int length, byte[] buffer, int output_offset) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, blockSize);

        // processBlock overwrites workBlock, so temp keeps the register from before the transform;
        // the register is then shifted left one byte from temp and the new output byte is
        // appended. One processBlock call yields one byte.
        byte[] temp = new byte[blockSize];
        while (length > 0) {
            System.arraycopy(workBlock, 0, temp, 0, blockSize);
            processBlock();

            buffer[output_offset++] = (byte)(workBlock[0] ^ data[offset++]);
            length--;

            workBlock[blockSize - 1] = buffer[output_offset - 1];
            System.arraycopy(temp, 1, workBlock, 0, blockSize -1);
        }

        System.arraycopy(workBlock, 0, iv, 0, blockSize);
    }

    @Override
    protected void cfb8Decrypt(byte[] data, int offset, int length, byte[] buffer, int output_offset) throws Exception {
        System.arraycopy(iv, 0, workBlock, 0, blockSize);

        byte[] temp = new byte[blockSize];
        while (length > 0) {
            System.arraycopy(workBlock, 0, temp, 0, blockSize);
            processBlock();

            // t is taken before the input byte overwrites the last register slot, because with
            // blockSize 1 that slot is workBlock[0] itself. The input byte, not the output, is
            // shifted into the register.
            byte t =  (byte)(workBlock[0] ^ data[offset]);
            workBlock[blockSize - 1] = data[offset++];
            buffer[output_offset++] = t;
            length--;

            System.arraycopy(temp, 1, workBlock, 0, blockSize - 1);
        }

        System.arraycopy(workBlock, 0, iv, 0, blockSize);
    }

    @Override
    protected void ofbDecrypt(byte[] data, int offset, int length, byte[] buffer, int output_offset) throws Exception
    {
        // Unlike ofbProcess, each input byte replaces the used register byte, so the next
        // processBlock runs on the input bytes. On a short final block, the unused tail of the
        // transformed block stays in workBlock and goes to iv with it.
        System.arraycopy(iv, 0, workBlock, 0, blockSize);
        while (length > 0)
        {
            processBlock();

            int block_size = Math.min(length, blockSize);
            for (int n = 0; n < block_size; n++, length--)
            {
                byte t = (byte)(workBlock[n] ^ data[offset]);
                workBlock[n] = data[offset++];
                buffer[output_offset++] = t;
            }
        }

        System.arraycopy(workBlock, 0, iv, 0, blockSize);
    }

    public void initCipher(byte [] keyMaterial, byte[] iv, byte[] uidMaterial, int nRounds) throws CipherException
    {
    }

    @Override
    protected void encryptSingleBlock(byte[] pbInput, int inOffs, int cbInput, byte[] pbOutput, int outOffs) throws Exception {
        // workBlock is resized to cbInput when needed, so processBlock sees exactly the input
        // length, which can differ from blockSize.
        if (workBlock == null || workBlock.length != cbInput)
            workBlock = new byte[cbInput];
        System.arraycopy(pbInput, inOffs, workBlock, 0, cbInput);
        processBlock();
        System.arraycopy(workBlock, 0, pbOutput, outOffs, cbInput);
    }

    @Override
    protected byte[] ctsEncryptFinal(byte[] pbInput, int offset, int length) throws Exception
    {
        byte[] buffer = new byte[length + pendingLength];
        int output_offset = processInput(pbInput, offset, length, buffer, 0);

        // Requires more than one block pending after processInput; exactly one block or less is
        // rejected.
        if (pendingLength <= blockSize)
        {
            throw new Exception("CTS require the cipher text to be longer than one block.");
        }

        // Swapping block around by decrypting the last two blocks.
        //
        // Save the previous IV.
        //
        byte[] old_iv = new byte[blockSize];
        System.arraycopy(iv, 0, old_iv, 0, blockSize);
        // Create IV block by a concatenation of the tail of the data block and the padding from the data block.
        System.arraycopy(pending, blockSize, iv, 0, pendingLength - blockSize);
        for (int i = pendingLength - blockSize; i < blockSize; i++)
        {
            iv[i] = 0;
        }
        // Decrypt the start of the data block using the new IV into a temporary buffer.
        //
        byte[] temp = new byte[blockSize];
        cfbDecryptBlocks(pending, 0, blockSize, temp, 0);

        // cfbDecryptBlocks replaced iv with the first pending block, so the saved iv is put back
        // before the second call chains from it.
        System.arraycopy(old_iv, 0, iv, 0, blockSize);

        // Create new data block by a concatenation of the rest of the data block with the tail of the decrypted previous block.
        // This will effectively swap the last two blocks around.
        //
        byte[] block = new byte[blockSize];
        System.arraycopy(pending, blockSize, block, 0, pendingLength - blockSize);
        // Example with blockSize 16 and pendingLength 20: iv was pending[16..19] plus 12 zeros;
        // block is pending[16..19] followed by temp[4..15]; the result is the earlier output, then
        // last_block (16 bytes), then temp[0..3], 20 bytes in total.
        System.arraycopy(temp, pendingLength - blockSize, block, pendingLength - blockSize, 2 * blockSize - pendingLength);

        // Create a new buffer to hold the last block.
        byte[] last_block = new byte[blockSize];
        cfbDecryptBlocks(block, 0, blockSize, last_block, 0);

        byte[] buffer2 = new byte[output_offset + pendingLength];
        System.arraycopy(buffer, 0, buffer2, 0, output_offset);
        System.arraycopy(last_block, 0, buffer2, output_offset, last_block.length);
        System.arraycopy(temp, 0, buffer2, output_offset + last_block.length, pendingLength - blockSize);

        return buffer2;
    }

    @Override
    protected void ctrProcess(byte[] pbInput, int inOffs, int cbInput, byte[] pbOutput, int outOffs) throws Exception {
        while (cbInput > 0)
        {
            // Encrypt the counter block.
            System.arraycopy(iv, 0, workBlock, 0, blockSize);
            processBlock();

            int stream_block_size = blockSize;
            if (cbInput < blockSize) {
                stream_block_size = cbInput;
            }
            for (int n = 0; n < stream_block_size; n++)
            {
                pbOutput[outOffs++] = (byte)(workBlock[n] ^ pbInput[inOffs++]);
            }

            cbInput -= stream_block_size;

            // Increment the IV for the next block.
            incrementCounter(iv);
        }
    }

    @Override
    public byte[] doFinal(byte[] data, int offset, int length) throws Exception
    {
        if (offset + length > data.length) {
            throw new Exception("Offset and length combination goes beyond bounds of array.");
        }

        // The whole input goes through one processBlock call, with no length check and no padding
        // removal.
        if (wholeBlock)
        {
            // Encrypting the whole data block.
            byte[] buffer = new byte[length];
            encryptSingleBlock(data, offset, length, buffer, 0);
            return buffer;
        }

        if (cipherMode == 5)
            return ctsEncryptFinal(data, offset, length);

        // These mode and padding combinations do not need whole blocks.
        boolean needs_padding = true;
        // These combinations accept any length; all others must be a multiple of blockSize: 20
        // bytes with blockSize 16 throws below.
        if (cipherMode == 3)
        {
            needs_padding = false;
        }
        else if (cipherMode == 4 && paddingMode == 1)
        {
            needs_padding = false;
        }
        else if ((cipherMode == 6) && (paddingMode == 1))
        {
            needs_padding = false;
        }

        if (needs_padding && (length % blockSize) != 0)
        {
            throw new Exception("Length must be a multiple of InputBlockSize.");
        }

        byte[] buffer = new byte[length];
        processData(data, offset, length, buffer, 0);

        if (cipherMode != 3)
        {
            // Strip padding.
            int padding = 0;
            switch (paddingMode)
            {
            case 2:
            case 4:
            case 5:
                // The final byte represents padding
                padding = buffer[buffer.length - 1];
                break;

            case 3:
                // We need to calculate the padding by counting the number of zeroes at the end.
                for (padding = 0; buffer.length > padding && buffer[buffer.length - (1 + padding)] == 0; padding++);
                break;

            default:
                break;
            }

            // Checking the padding at the end of the buffer.
            if (padding < 0 || padding > buffer.length)
            {
                throw new CipherException("Invalid padding. This may be an indication that the key is incorrect.");
            }

            if (padding > 0)
            {
                byte[] nbuffer = new byte[buffer.length - padding];
                System.arraycopy(buffer, 0, nbuffer, 0, nbuffer.length);
                buffer = nbuffer;
            }
        }

        return buffer;
    }
}
