package MelroTra;

/** An explicit context tag around one inner element. */
class Asn1ExplicitTag extends Asn1Element {
  private Asn1Element inner;

  Asn1ExplicitTag(int tag) {
    this.tag = tag;
  }

  /** Decodes the tag at the offset and the inner element inside it. */
  public int parseContent(byte[] data, int offset, Asn1Element inner) throws ComponentException {
    this.inner = inner;
    return decode(data, offset);
  }

  @Override
  protected int decodeContent(byte[] data, int offset) throws ComponentException {
    return decodeRemainder(data, inner.decode(data, offset));
  }

  @Override
  public void encode(DerWriter writer) throws ComponentException {
    if (inner != null) {
      DerWriter content = new DerWriter();
      inner.encode(content);
      writer.writeElement(tag, content.toByteArray());
    }
  }
}
