/*
 * Parses like the base payload, but when dataLength is positive it first stores the bytes
 * copyRange returns; writeTo then writes those stored bytes instead of the base class output.
 */
package MelroTra;

class BinaryPayload extends PayloadBase {
   byte[] prefixBytes = null;
   
   @Override
   public void writeTo(FrameBuffer buf) throws IpworksException {
      if (prefixBytes != null) {
         buf.write(prefixBytes, writeMode);
      }
      else {
         super.writeTo(buf);
      }
   }
   
   @Override
   protected int parse(byte[] buf, int blen) {
      if (dataLength > 0) {
         prefixBytes = AbstractCharsetCodec.copyRange(buf, blen, dataLength);
      }
      return super.parse(buf, blen);
   }

}
