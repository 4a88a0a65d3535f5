/*
 * Encodes and decodes a DER sequence with tag 0x30 that holds a header element followed by a body
 * element. Encoding builds both parts in a scratch writer, wraps them with the tag and appends the
 * bytes to the caller's buffer, and decoding reads the parts in the same order.
 */
package MelroTra;

class BinaryValueCodec extends Asn1Element
{
    Asn1Element headerPart;
    DefaultStreamTask bodyPart;
    
    public BinaryValueCodec() {
        this.headerPart = new Asn1Element();
        this.bodyPart = new DefaultStreamTask();
        // 0x30: constructed sequence tag
        super.tag = 48;
    }
    
    @Override
    public void encode(final DerWriter buffer) throws ComponentException {
        final DerWriter content = new DerWriter();
        this.headerPart.encode(content);
        this.bodyPart.encode(content);
        content.wrap(super.tag);
        buffer.write(content.toByteArray());
    }
    
    @Override
    protected int decodeContent(final byte[] array, final int n) throws ComponentException {
        final int offset = this.headerPart.decode(array, n);
        // An invalid part ends decoding at the offset reached so far; the rest of the content is
        // read only after both parts decode successfully.
        if (!this.headerPart.valid) {
            return offset;
        }
        final int bodyOffset = this.bodyPart.decode(array, offset);
        if (!this.bodyPart.valid) {
            return bodyOffset;
        }
        return this.decodeRemainder(array, bodyOffset);
    }
}
