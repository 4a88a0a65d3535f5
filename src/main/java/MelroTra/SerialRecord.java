/*
 * Holds an integer version and two SequenceFields, which deserialize reads in order version,
 * header, payload inside one ASN.1 sequence.
 */
package MelroTra;

class SerialRecord
{
    public int version;
    public SequenceField header;
    public SequenceField payload;
    SerialRecord()
    {
        version = 0;
        header = new SequenceField();
        payload = new SequenceField(49);
    }

    public void deserialize(Asn1Reader asn1Reader)
    {
        asn1Reader.beginSequence();
        version = asn1Reader.readInt();
        header.read(asn1Reader);
        payload.read(asn1Reader);
        asn1Reader.endSequence();
    }
}
