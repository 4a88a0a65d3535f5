/*
 * Reads one tagged element and fills one of three fields by tag: raw content for 128, a decoded
 * sequence for 161, and a generic element otherwise.
 */
package MelroTra;

class TaggedElement {
    public Asn1Element primitive = null;
    public byte[] rawBytes = null;
    public Asn1Sequence constructed = null;

    public void parse(Asn1Reader input) {
        int id = input.readTag();
        // 128: context-specific [0], primitive
        if (id == 128) {
            rawBytes = input.readContent();
        // 161: context-specific [1], constructed
        } else if (id == 161) {
            constructed = new Asn1Sequence();
            constructed.decode(input, id);
        }
        else {
            primitive = new Asn1Element();
            primitive.decode(input);
        }
    }
}
