package MelroTra;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** Reads DER element by element, entering and leaving constructed elements. */
class Asn1Reader {
  private final byte[] data;
  private final Deque<Integer> ends = new ArrayDeque<>();
  private int pos;
  private int end;

  Asn1Reader(byte[] data) {
    this.data = data;
    this.end = data.length;
  }

  int peekTag() {
    return pos < end ? data[pos] & 0xff : -1;
  }

  boolean hasMore() {
    return pos < end;
  }

  /** Reads the tag byte of the next element; readContent reads the rest of it. */
  int readTag() {
    if (pos >= end) {
      throw error("Unexpected end of data.");
    }
    return data[pos++] & 0xff;
  }

  byte[] readContent() {
    int length = readLength();
    pos += length;
    return Arrays.copyOfRange(data, pos - length, pos);
  }

  void beginTagged(int tag) {
    int length = expect(tag);
    ends.push(end);
    end = pos + length;
  }

  /** Leaves the constructed element, skipping what was not read. */
  void endTagged() {
    pos = end;
    end = ends.pop();
  }

  void beginSequence() {
    beginTagged(0x30);
  }

  void endSequence() {
    endTagged();
  }

  int readInt() {
    return new java.math.BigInteger(readIntegerBytes()).intValueExact();
  }

  byte[] readIntegerBytes() {
    return primitive(2);
  }

  byte[] readOctetString() {
    return primitive(4);
  }

  /** The bits of a BIT STRING (without the unused-bits count). */
  byte[] readBitString() {
    byte[] content = primitive(3);
    return Arrays.copyOfRange(content, 1, content.length);
  }

  String readOid() {
    return ASN1ObjectIdentifier.getInstance(readBytes()).getId();
  }

  /** The next element whole (tag, length and content). */
  byte[] readBytes() {
    int start = pos;
    readTag();
    readContent();
    return Arrays.copyOfRange(data, start, pos);
  }

  /** The rest of the current element. */
  byte[] readRemaining() {
    byte[] rest = Arrays.copyOfRange(data, pos, end);
    pos = end;
    return rest;
  }

  private byte[] primitive(int tag) {
    int length = expect(tag);
    pos += length;
    return Arrays.copyOfRange(data, pos - length, pos);
  }

  private int expect(int tag) {
    int found = readTag();
    if (found != tag) {
      throw error("Expected tag " + tag + " but found " + found + ".");
    }
    return readLength();
  }

  private int readLength() {
    int first = readTag();
    if (first < 0x80) {
      return check(first);
    }
    int length = 0;
    for (int n = first & 0x7f; n > 0; n--) {
      length = (length << 8) | readTag();
    }
    return check(length);
  }

  private int check(int length) {
    if (length < 0 || pos + length > end) {
      throw error("Length " + length + " goes beyond the element.");
    }
    return length;
  }

  static ComponentRuntimeException error(String message) {
    return new ComponentRuntimeException(new ComponentException(446, message));
  }
}
