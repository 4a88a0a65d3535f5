/*
 * Decodes one ASN.1 sequence from an Asn1Reader into public fields, reading its parts in a fixed
 * order: an optional version, a tagged subject choice, issuer names, validity, a unique id, the
 * signature algorithm, extensions, and then any trailing signature or attribute list. A part that
 * is absent leaves its field at the initial value. decode expects the reader to be positioned at
 * the start of the sequence, and it consumes the sequence through its end.
 */
package MelroTra;

import java.util.Vector;

class AttributeCertificateInfo {     
    public int version = 0;
    public EntryList holder = null;    
    public Vector<GeneralName> subjectNames = null;
    public Vector<GeneralName> issuerNames = new Vector<GeneralName>();
    public AlgorithmIdentifier validity = new AlgorithmIdentifier();    
    public byte[] issuerUniqueId = Asn1Constants.EMPTY_BYTES;
    public SequenceField signatureAlgorithm = new SequenceField(48);
    public SequenceField extensions = new SequenceField(48);
    public byte[] signature = null;
    public Vector<ExtensionEntry> attributes = null;
    
    
    public void decode(Asn1Reader reader) throws ComponentException {
        reader.beginSequence();
        
        // The version is optional: only tag 2 is read as an integer, and any other tag stores 0
        // and consumes nothing.
        if (reader.peekTag() == 2)
            version = reader.readInt();
        else
            version = 0;
        
        // The tag is only peeked here, so beginTagged can open it. Only 160 (an entry list) and
        // 161 (general names) are accepted, and any other tag raises error 446 before endTagged is
        // reached.
        int tag = reader.peekTag();
        reader.beginTagged(tag);
        
        if (tag == 160) {
            holder = new EntryList();
            holder.read(reader);
        } else if (tag == 161) {
            subjectNames = new Vector<GeneralName>();
            GeneralName.readAll(reader, subjectNames);
        } else {
            throw new ComponentException(446, "Unsupported subject CHOICE tag " + tag);
        }
        
        reader.endTagged();
        GeneralName.readAll(reader, issuerNames);
        validity.decode(reader);
        
        issuerUniqueId = reader.readIntegerBytes();
        signatureAlgorithm.read(reader);
        extensions.read(reader);
        
        // Trailing elements are read until the sequence runs out, in any order. A repeated tag
        // overwrites the field set earlier, and an unknown tag stops decoding with error 446.
        while (reader.hasMore()) {
            int newTag = reader.peekTag();        
            
            if (newTag == 3) {
                signature = reader.readBitString();
            } else if (newTag == 48) {
                attributes = new Vector<ExtensionEntry>();
                ExtensionEntry.readAll(reader, attributes);
            } else {
                throw new ComponentException(446, "Unsupported AttributeCertificateInfoV1 tag " + newTag);                
            }            
        }
        
        reader.endSequence();
    }
    
    
}
