package MelroTra;

import java.util.Vector;

/** An element of a tagged list, kept whole. */
class TaggedItem extends SequenceField {
  /** Reads the elements of the tagged list. */
  static void readAll(Asn1Reader reader, int tag, Vector<TaggedItem> out) {
    readAll(reader, tag, out, TaggedItem::new);
  }
}
