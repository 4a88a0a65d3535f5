/*
 * Holds an algorithm identifier's OID and its optional raw parameters; decode fills them from an
 * ASN.1 reader and encode writes them back.
 */
package MelroTra;

/** AlgorithmIdentifier: SEQUENCE { algorithm OID, parameters ANY OPTIONAL }. */
class AlgorithmIdentifier {
  public String oid = "";
  public byte[] parameters = null;

  public void decode(Asn1Reader reader) {
    reader.beginSequence();
    oid = reader.readOid();
    parameters = reader.hasMore() ? reader.readBytes() : null;
    reader.endSequence();
  }

  public void encode(DerWriter writer) {
    writer.beginSequence();
    writer.writeOid(oid);
    // Null parameters are omitted entirely.
    if (parameters != null) {
      writer.write(parameters);
    }
    writer.endSequence();
  }
}
