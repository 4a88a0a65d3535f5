/*
 * Builds DER bytes in a buffer, and a constructed element is made by stacking buffers. startTag
 * saves the current buffer with its tag and starts an empty one. endTag wraps what was written
 * since then as one element in the saved buffer. Starts and ends must pair up and nest, as with
 * beginSequence and endSequence. Lengths use the definite form: short below 128 bytes, long
 * otherwise.
 */
package MelroTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** Writes DER: raw elements, primitives, and constructed elements around what is written inside. */
class DerWriter {
  /**
   * Each entry pairs an open element's tag with the buffer that was current when the element
   * opened.
   */
  private final Deque<Object[]> open = new ArrayDeque<>();
  private ByteArrayOutputStream out = new ByteArrayOutputStream();

  void write(byte[] raw) {
    out.writeBytes(raw);
  }

  void startTag(int tag) {
    open.push(new Object[] {tag, out});
    out = new ByteArrayOutputStream();
  }

  void endTag() {
    Object[] outer = open.pop();
    byte[] content = out.toByteArray();
    // The outer buffer is restored before writing, so the finished element follows whatever came
    // before its start.
    out = (ByteArrayOutputStream) outer[1];
    writeElement((Integer) outer[0], content);
  }

  void beginSequence() {
    startTag(0x30);
  }

  void endSequence() {
    endTag();
  }

  /** Puts everything written so far inside one element of the tag. */
  void wrap(int tag) {
    byte[] content = out.toByteArray();
    // The buffer is cleared first so the content appears only inside the new element, not also
    // before it.
    out.reset();
    writeElement(tag, content);
  }

  void writeOctetString(byte[] value) {
    writeElement(4, value);
  }

  void writeOid(String oid) {
    try {
      write(new ASN1ObjectIdentifier(oid).getEncoded());
    } catch (IOException e) {
      throw new ComponentRuntimeException(e);
    }
  }

  void writeElement(int tag, byte[] content) {
    out.write(tag);
    int n = content.length;
    if (n < 0x80) {
      out.write(n);
    } else {
      // The count covers any non-negative int. Example: 300 bytes (0x012C) needs 2 length bytes,
      // so the header is tag, 0x82, 0x01, 0x2C.
      int bytes = n > 0xffffff ? 4 : n > 0xffff ? 3 : n > 0xff ? 2 : 1;
      out.write(0x80 | bytes);
      for (int i = bytes - 1; i >= 0; i--) {
        out.write(n >>> (8 * i));
      }
    }
    out.writeBytes(content);
  }

  byte[] toByteArray() {
    return out.toByteArray();
  }
}
