/*
 * An ASN.1 element made of two parts in a fixed order, an ExtendedOpAdapter followed by a
 * DefaultStreamTask. encode writes both into a scratch writer and wraps them under the tag, and
 * decodeContent reads them back in the same order.
 */
package MelroTra;

class SequenceEncoder extends Asn1Element {
    ExtendedOpAdapter extendedOp = new ExtendedOpAdapter();
    DefaultStreamTask streamTask = new DefaultStreamTask();
    
    public SequenceEncoder() {
        tag = 48;
    }
    
    
    @Override
    public void encode(DerWriter writer) throws ComponentException {
        // The contents are gathered in a separate writer so they can be wrapped under the tag as
        // one block before being written to the caller's writer.
        DerWriter contentWriter = new DerWriter();
    
        extendedOp.encode(contentWriter);
        streamTask.encode(contentWriter);
        
        contentWriter.wrap(tag);
        writer.write(contentWriter.toByteArray());
    }
    
    
    /**
     * Decoding stops at the current offset as soon as a part reports itself invalid; otherwise the
     * bytes after both parts go to decodeRemainder.
     */
    @Override
    protected int decodeContent(byte[] data, int offset) throws ComponentException {        
        int start = extendedOp.decode(data, offset);
        if (!extendedOp.valid)
            return start;
        
        start = streamTask.decode(data, start);
        if (!streamTask.valid)
            return start;
                
        return decodeRemainder(data, start);
    }
}
