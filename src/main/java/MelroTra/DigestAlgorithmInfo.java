/*
 * Holds a digest with its algorithm identifier and optional parameters, and reads or writes them
 * as one ASN.1 sequence in the same field order.
 */
package MelroTra;

class DigestAlgorithmInfo  {

  public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();

  public byte [] digest = Asn1Constants.EMPTY_BYTES;

  public EntryList parameters = null;


  public void decode( Asn1Reader r )
  {
    r.beginSequence();

    // The identifier is optional on input; when the next tag is not 0x30, a fixed default OID is
    // set and decoding moves straight to the digest.
    if ( r.peekTag() == 0x30 ) {

      algorithm.decode( r );

    } // if DER_SEQUENCE
    else {

      algorithm.oid = "2.16.840.1.101.3.4.2.1";

    } // else

    digest = r.readOctetString();
    // Anything left in the sequence after the digest is read as the parameter list; otherwise
    // parameters keeps its previous value.
    if ( r.hasMore() ) {

      parameters = new EntryList();
      parameters.read( r );

    } // if r.hasMore()

    r.endSequence();

  } // decode


  public void encode( DerWriter w )
  {
    w.beginSequence();

    algorithm.encode( w );
    w.writeOctetString( digest );
    if ( parameters != null )
      parameters.write( w );

    w.endSequence();

  } // encode


} // DigestAlgorithmInfo
