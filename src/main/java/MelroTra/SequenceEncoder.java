package MelroTra;

class SequenceEncoder extends EncodableElement {
    ExtendedOpAdapter extendedOp = new ExtendedOpAdapter();
    BaseStreamTask streamTask = new BaseStreamTask();
    
    public SequenceEncoder() {
        tag = 48;
    }
    
    
    @Override
    public void encode(ByteWriter writer) throws ComponentException {
        ByteWriter contentWriter = new ByteWriter();
    
        extendedOp.encode(contentWriter);
        streamTask.encode(contentWriter);
        
        contentWriter.wrapWithTag(tag);
        writer.write(contentWriter.toByteArray());
    }
    
    
    @Override
    protected int decodeContent(byte[] data, int offset) {        
        int start = extendedOp.decode(data, offset);
        if (!extendedOp.valid)
            return start;
        
        start = streamTask.decode(data, start);
        if (!streamTask.valid)
            return start;
                
        return decodeRemainder(data, start);
    }
}
