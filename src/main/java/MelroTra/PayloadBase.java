package MelroTra;

/** An AMQP message section: one encoded value of a transfer's payload. */
class PayloadBase {
   int dataLength;  // encoded size in the frame, when known before parsing
   int writeMode;   // 0 the encoding as is, 1 wrapped as an AMQP binary
   FieldValue value;

   public void writeTo(FrameBuffer buf) throws IpworksException {
      if (value == null)
         throw new IpworksException(601, "No payload to write.");
      FrameBuffer w = new FrameBuffer();
      value.write(w);
      buf.write(w.toByteArray(), writeMode);
   }

   // decodes the value at offset and returns the offset after it
   protected int parse(byte[] buf, int offset) {
      FrameBuffer r = new FrameBuffer(buf);
      r.position = offset;
      try {
         value = FieldValue.read(r);
      }
      catch (IpworksException e) {
         throw new IpworksRuntimeException(e);
      }
      return r.position;
   }
}
