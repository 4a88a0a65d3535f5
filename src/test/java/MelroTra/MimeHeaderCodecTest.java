/*
 * Round-trips header text through MimeHeaderCodec: non-ASCII text becomes folded UTF-8 B
 * encoded-words of at most 76 characters per line, Q and other charsets decode, and an unknown
 * charset does not hang.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import org.junit.jupiter.api.Test;

class MimeHeaderCodecTest {
  @Test
  void encodeFoldDecodeRoundTrip() {
    String subject = "Grüße aus Köln: Überweisung für März, bitte prüfen und bestätigen — danke schön";
    String encoded = MimeHeaderCodec.encodeHeader("Subject: ", subject, 76, "");
    assertTrue(encoded.contains("=?UTF-8?B?"), encoded);
    // Each folded line, prefix included, stays within the 76 passed in, and the whole result is
    // 7-bit ASCII.
    for (String line : encoded.split("\r\n")) assertTrue(line.length() <= 76, line);
    assertTrue(encoded.chars().allMatch(c -> c < 128));
    assertEquals(subject, MimeHeaderCodec.decodeHeader(encoded.substring("Subject: ".length())));
    // a plain header is only folded
    assertEquals("a b", new MimeHeaderCodec(false).decodeHeaderText("a b"));
  }

  @Test
  void decodesQuotedPrintableAndOtherCharsets() {
    assertEquals("Café ok", MimeHeaderCodec.decodeHeader("=?ISO-8859-1?Q?Caf=E9_ok?="));
    // Whitespace between two adjacent encoded-words is dropped on decoding, so the two halves join
    // into one word.
    assertEquals("Keith Moore", MimeHeaderCodec.decodeHeader("=?US-ASCII?Q?Keith_Mo?= =?US-ASCII?Q?ore?="));
  }

  @Test
  void badCharsetEndsEncoding() {
    // The preemptive timeout fails the test if an unknown charset makes encoding loop; the output
    // must not carry that charset's name.
    String out = assertTimeoutPreemptively(Duration.ofSeconds(5),
        () -> MimeHeaderCodec.encodeHeader("", "über", 76, "X-NO-SUCH-CHARSET"));
    assertFalse(out.contains("X-NO-SUCH-CHARSET"));
  }
}
