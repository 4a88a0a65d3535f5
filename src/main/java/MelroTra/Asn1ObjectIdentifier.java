/*
 * Turns a decoded OBJECT IDENTIFIER (tag 6) into its dotted text and encodes that text back.
 */
package MelroTra;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** An OBJECT IDENTIFIER element. */
class Asn1ObjectIdentifier extends Asn1Element {
  public String oid = "";

  Asn1ObjectIdentifier() {
    tag = 6;
  }

  @Override
  protected int decodeContent(byte[] data, int offset) throws ComponentException {
    int next = super.decodeContent(data, offset);
    DerWriter whole = new DerWriter();
    whole.writeElement(tag, content);
    // getInstance parses a whole DER element, so the copied content is wrapped in its tag again
    // first.
    oid = ASN1ObjectIdentifier.getInstance(whole.toByteArray()).getId();
    return next;
  }

  @Override
  public void encode(DerWriter writer) {
    writer.writeOid(oid);
  }
}
