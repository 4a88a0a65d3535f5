package MelroTra;

class BinaryValueCodec extends EncodedElement
{
    HeaderCodec headerPart;
    DefaultStreamTask bodyPart;
    
    public BinaryValueCodec() {
        this.headerPart = new HeaderCodec();
        this.bodyPart = new DefaultStreamTask();
        // 0x30: constructed sequence tag
        super.tag = 48;
    }
    
    @Override
    public void encode(final EncodingBuffer buffer) throws ComponentException {
        final EncodingBuffer content = new EncodingBuffer();
        this.headerPart.encode(content);
        this.bodyPart.encode(content);
        content.wrap(super.tag);
        buffer.append(content.toByteArray());
    }
    
    @Override
    protected int decodeContent(final byte[] array, final int n) {
        final int offset = this.headerPart.decode(array, n);
        if (!this.headerPart.decoded) {
            return offset;
        }
        final int bodyOffset = this.bodyPart.decode(array, offset);
        if (!this.bodyPart.decoded) {
            return bodyOffset;
        }
        return this.finishDecode(array, bodyOffset);
    }
}
