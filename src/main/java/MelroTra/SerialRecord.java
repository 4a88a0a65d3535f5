package MelroTra;

class SerialRecord
{
    public int version;
    public RecordHeader header;
    public RecordPayload payload;
    SerialRecord()
    {
        version = 0;
        header = new RecordHeader();
        payload = new RecordPayload(49);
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
