/*
 * Checks that PasswordCipher is AES/ECB/PKCS5Padding keyed by the password padded to 16 bytes,
 * with Base64 output, and that a long password or a wrong key raises DateException.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class PasswordCipherTest {
  @Test
  void roundTripIsAes128Ecb() throws Exception {
    byte[] clear = "the secret value".getBytes(StandardCharsets.UTF_8);
    String text = PasswordCipher.encrypt("pw", clear);
    Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
    // The JCE reference cipher uses the password right-padded with spaces to 16 bytes, so matching
    // its output proves how the key is derived.
    aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("pw              ".getBytes(StandardCharsets.UTF_8), "AES"));
    assertEquals(Base64.getEncoder().encodeToString(aes.doFinal(clear)), text);
    assertArrayEquals(clear, PasswordCipher.decrypt("pw", text));
  }

  @Test
  void errors() {
    // A 17-character password is rejected before any encryption takes place.
    DateException tooLong = assertThrows(DateException.class, () -> PasswordCipher.encrypt("seventeen chars!!", new byte[1]));
    assertEquals("The password of encrypt should be less than 16 bit.", tooLong.getMessage());
    DateException wrongKey = assertThrows(DateException.class,
        () -> PasswordCipher.decrypt("other", PasswordCipher.encrypt("pw", new byte[5])));
    // With the wrong key the padding check fails, and that BadPaddingException is kept as the
    // cause.
    assertEquals(javax.crypto.BadPaddingException.class, wrongKey.getCause().getClass());
  }
}
