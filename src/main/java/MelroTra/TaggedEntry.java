/*
 * Reads one context-tagged entry: header data, an algorithm identifier and an octet string,
 * decoded in that order between beginTagged and endTagged; value stays empty until parse runs.
 */
package MelroTra;

class TaggedEntry {
    public AttributeCertificateInfo headerData = new AttributeCertificateInfo();
    public AlgorithmIdentifier attributes = new AlgorithmIdentifier();
    public byte[] value = Asn1Constants.EMPTY_BYTES;

    public void parse(Asn1Reader reader, int context) throws ComponentException
    {
        reader.beginTagged(context);
        headerData.decode(reader);
        attributes.decode(reader);
        value = reader.readOctetString();
        reader.endTagged();
    }
}
