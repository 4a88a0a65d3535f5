package MelroTra;

import java.util.Vector;
import java.util.function.Supplier;

/** One DER element of the reader family, kept whole (tag -1 takes any tag). */
class SequenceField {
  public int tag;
  public byte[] encoded = Asn1Constants.EMPTY_BYTES;

  SequenceField() {
    this(-1);
  }

  SequenceField(int tag) {
    this.tag = tag;
  }

  public void read(Asn1Reader reader) {
    readFrom(reader, tag);
  }

  public void readFrom(Asn1Reader reader, int expected) {
    if (expected >= 0 && reader.peekTag() != expected) {
      throw Asn1Reader.error("Expected tag " + expected + " but found " + reader.peekTag() + ".");
    }
    tag = reader.peekTag();
    encoded = reader.readBytes();
  }

  public void encode(DerWriter writer) {
    writer.write(encoded);
  }

  /** Reads the elements inside the next element of the tag. */
  static <T extends SequenceField> void readAll(Asn1Reader reader, int tag, Vector<T> out, Supplier<T> make) {
    reader.beginTagged(tag);
    while (reader.hasMore()) {
      T item = make.get();
      item.read(reader);
      out.add(item);
    }
    reader.endTagged();
  }
}
