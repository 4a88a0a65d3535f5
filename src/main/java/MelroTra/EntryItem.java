/*
 * Reads and writes the run of DER SET elements (tag 0x31) in an entry list, each SET holding
 * EntryValue elements.
 */
package MelroTra;

import java.util.Vector;

/** One SET of values in an EntryList. */
class EntryItem {
  public EntryContent content;

  /** Reads the SETs that come next. */
  static void readAll(Asn1Reader reader, Vector<EntryItem> out) {
    // Stops at the first element that is not a SET and leaves it for the caller to read.
    while (reader.peekTag() == 0x31) {
      EntryItem item = new EntryItem();
      item.content = new EntryContent();
      SequenceField.readAll(reader, 0x31, item.content.values, EntryValue::new);
      out.add(item);
    }
  }

  static void writeAll(Vector<EntryItem> items, DerWriter writer) {
    for (EntryItem item : items) {
      // startTag and endTag wrap each item's encoded values in one SET.
      writer.startTag(0x31);
      for (EntryValue value : item.content.values) {
        value.encode(writer);
      }
      writer.endTag();
    }
  }
}
