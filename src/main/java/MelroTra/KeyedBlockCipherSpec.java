/*
 * Describes a cipher with 64-bit blocks and IVs and a 128-bit default key. It creates
 * KeyedBlockStream encryptors and KeyedBlockReader decryptors with one round and chunk size 1.
 */
package MelroTra;

public class KeyedBlockCipherSpec extends SymmetricAlgorithm {

    public KeyedBlockCipherSpec() {
        super();
        // The first key-size figure is 40 in export mode and 112 otherwise.
        keySizes = new DsaParameterSpec[] { new DsaParameterSpec( Asn1Constants.exportMode ? 40 : 112, 128, 8 ) };
        ivSizes = new DsaParameterSpec[] { new DsaParameterSpec( 64, 64, 0 ) };
        ivLength = 64;
        blockSize = 64;
        keyLength = 128;
        rounds = 1;
        chunkSize = 1;
    }

    @Override
    public CipherTransform createEncryptor(byte[] key, byte[] iv) throws SignatureException {
        return new KeyedBlockStream(key, iv, chunkSize, rounds, blockSize);
    }

    @Override
    public CipherTransform createDecryptor(byte[] key, byte[] iv) throws SignatureException {
        return new KeyedBlockReader(key, iv, chunkSize, rounds, blockSize);
    }

    @Override
    public void generateKey() throws SignatureException {
        // 128 / 8 gives 16 random key bytes; the IV below gets 64 / 8 = 8 bytes.
        setKey(BigIntegerUtils.randomBytes(keyLength / 8));
    }

    @Override
    public void generateIv() throws SignatureException {
        setIv(BigIntegerUtils.randomBytes(ivLength / 8));
    }

    @Override
    public void setKey(byte[] key) throws SignatureException {
        super.setKey(key);
    }
}
