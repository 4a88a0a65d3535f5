/*
 * Reads and writes a DER-tagged structure (tag 0x30 unless another is passed) made of a list of
 * entries, a byte field and optional trailing bytes. readFrom and writeTo handle the fields in the
 * same order, so a value read and written again keeps its layout.
 */
package MelroTra;

import java.util.Vector;

class EntryList {

    public void read(Asn1Reader reader) {
	readFrom(reader, 0x30);
    }

    public void readFrom(Asn1Reader reader, int expectTag1)
    {
	reader.beginTagged(expectTag1);
	EntryItem.readAll(reader, this.entries);
	this.data = reader.readBytes();
	// Trailing bytes are kept only when present, and writeTo emits them only when non-null, so an
	// absent tail stays absent.
	if (reader.hasMore()) {
	    this.extra = reader.readRemaining();
	}
	reader.endTagged();
    }

    public void write(DerWriter writer) {
	writeTo(writer, 0x30);
    }

    public void writeTo(DerWriter writer, int tag)
    {
	writer.startTag(tag);
	EntryItem.writeAll(this.entries, writer);
	writer.write(this.data);
	if (extra != null) {
	    writer.write(extra);
	}
	writer.endTag();
    }

    /**
     * Wraps the given values in a new item with fresh content and appends it to entries.
     */
    public void addEntry(Vector<EntryValue> av)
    {
	EntryItem entry = new EntryItem();
	entry.content = new EntryContent();
	entry.content.values = av;
	entries.add(entry);
    }

    public Vector<EntryItem> entries = new Vector<EntryItem>();
    public byte[] data = Asn1Constants.DEFAULT_DATA;
    public byte[] extra = null;
}
