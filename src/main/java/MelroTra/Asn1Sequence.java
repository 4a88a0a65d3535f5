package MelroTra;

/** A constructed element whose tag the reader has just read. */
class Asn1Sequence extends Asn1Element {
  public void decode(Asn1Reader reader, int tag) {
    this.tag = tag;
    decode(reader);
  }
}
