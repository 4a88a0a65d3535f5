package MelroTra;

import java.util.Arrays;

/**
 * One DER element decoded from a byte array at an offset (tag -1 takes any tag). Kept whole unless a
 * subclass reads its content in decodeContent.
 */
class Asn1Element {
  protected int tag = -1;
  public boolean valid;
  protected byte[] content = Asn1Constants.EMPTY_BYTES;
  private int end;

  /** Decodes the element at the offset when its tag is there (valid tells); returns the offset after it. */
  public int decode(byte[] data, int offset) throws ComponentException {
    valid = false;
    if (offset >= data.length || (tag >= 0 && (data[offset] & 0xff) != tag)) {
      return offset;
    }
    int pos = offset + 1;
    int length = pos < data.length ? data[pos++] & 0xff : -1;
    if (length > 0x80 && length < 0x85) {
      int n = length & 0x7f;
      length = 0;
      while (n-- > 0 && pos < data.length) {
        length = (length << 8) | (data[pos++] & 0xff);
      }
    }
    if (length < 0 || length == 0x80 || pos + length > data.length) {
      throw new ComponentException(446, "Invalid DER length at offset " + offset + ".");
    }
    tag = data[offset] & 0xff;
    end = pos + length;
    valid = true;
    return decodeContent(data, pos);
  }

  protected int decodeContent(byte[] data, int offset) throws ComponentException {
    content = Arrays.copyOfRange(data, offset, end);
    return end;
  }

  /** Ends the content decoding: what is left of the element is skipped. */
  protected int decodeRemainder(byte[] data, int offset) {
    return end;
  }

  /** Reads the rest of the element whose tag the reader has just read. */
  public void decode(Asn1Reader reader) {
    content = reader.readContent();
  }

  public void encode(DerWriter writer) throws ComponentException {
    writer.writeElement(tag, content);
  }
}
