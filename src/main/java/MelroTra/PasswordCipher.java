/*
 * Encrypts bytes into an encoded string and back with a block cipher keyed by the password. Both
 * directions reject passwords over 16 characters and pad shorter ones with spaces to 16. encrypt
 * turns the cipher output into text with StringUtils.encodeBytes, and decrypt reverses that with
 * decodeBytes before decrypting. Failures inside the cipher are rewrapped as ConnectionException
 * with the cause kept.
 */
package MelroTra;

public class PasswordCipher
{
    private static ByteBuffer cipherCore = new ByteBuffer();

    public static String encrypt(String password, byte[] clear) throws Exception
    {
        String key = password;

        if (password.length() > 16) {
            throw ExceptionFactory.wrap(new ConnectionException("The password of encrypt should be less than 16 bit."));
        }

        if (password.length() < 16) {
            // Pads to exactly 16 characters, e.g. "abc" gains 13 spaces.
            key = padRight(password,' ', 16);
        }

        try {
            BlockCipher crypter = new BlockCipher();
			byte[] keyBytes = StringUtils.getBytes(key, "utf-8");
            crypter.setKey(keyBytes, 0, keyBytes.length);
            crypter.setCipherMode(1);
            crypter.setPaddingMode(0);
            crypter.setInputData(clear);
            crypter.encrypt();
            return StringUtils.encodeBytes(crypter.getOutputData());
        } catch (Exception e) {
            throw ExceptionFactory.wrapCause(e, new ConnectionException("Unable to decrypt value: " + e.getMessage()));
        }
    }

    public static byte[] decrypt(String password, String cipher) throws Exception
    {
        String key = password;
        if (password.length() > 16) {
            throw ExceptionFactory.wrap(new ConnectionException("The password of decrypt should be less than 16 bit."));
        }

        if (password.length() < 16) {
            key = padRight(password, ' ', 16);
        }

        try {
            BlockCipher crypter = new BlockCipher();
            // Mode settings match those in encrypt.
            crypter.setCipherMode(1);
            crypter.setPaddingMode(0);
            crypter.setKeyText(key);
            crypter.setInputData(StringUtils.decodeBytes(cipher));
            crypter.decrypt();
            return crypter.getOutputData();
        } catch (Exception e) {
            throw ExceptionFactory.wrapCause(e, new ConnectionException("Unable to decrypt value: " + e.getMessage()));
        }
    }

    /**
     * Appends padChar until the length reaches n; a string already at or past n comes back
     * unchanged.
     */
    public static String padRight(String s, char padChar, int n) {
        String result = s;
        for(int i = s.length(); i < n; i++) {
          result += padChar;
        }
        return result;
      }
}
