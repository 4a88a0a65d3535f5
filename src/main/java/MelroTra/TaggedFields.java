/*
 * Parses a sequence holding up to three optional fields with tag values 160, 161 and 162, checked
 * only in that order; a field stays null when its tag is absent or appears after a later one has
 * been read.
 */
package MelroTra;

import java.util.Vector;

class TaggedFields {
    public EntryList headerField = null;
    public Vector<TaggedItem> itemsField = null;
    public SequenceField trailerField = null;

    public void parseFields(Asn1Reader asn1Reader) {
        asn1Reader.beginSequence();
        if (asn1Reader.hasMore() && asn1Reader.peekTag() == 160) {
            this.headerField = new EntryList();
            this.headerField.readFrom(asn1Reader, 160);
        }
        if (asn1Reader.hasMore() && asn1Reader.peekTag() == 161) {
            this.itemsField = new Vector<>();
            // itemsField collects every item that TaggedItem.readAll reads under tag 161.
            TaggedItem.readAll(asn1Reader, 161, this.itemsField);
        }
        if (asn1Reader.hasMore() && asn1Reader.peekTag() == 162) {
            this.trailerField = new SequenceField();
            this.trailerField.readFrom(asn1Reader, 162);
        }
        asn1Reader.endSequence();
    }
}
