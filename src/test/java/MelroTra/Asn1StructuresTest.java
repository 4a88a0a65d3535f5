/*
 * Round-trips DER structures through the project's decoders and DerWriter, with Bouncy Castle used
 * only to build the reference encodings. Each test decodes library-built bytes, checks the fields
 * the decoder fills, and re-encodes them to the identical array. Any change to tag handling,
 * length encoding or field order therefore shows up as a byte mismatch. Malformed or unexpected
 * input must raise ComponentException or ComponentRuntimeException, and two of these failures
 * carry numeric codes that are checked.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HexFormat;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.junit.jupiter.api.Test;

class Asn1StructuresTest {
  /**
   * An algorithm identifier with explicit NULL parameters, used both in the digest structure and
   * as a field of the attribute certificate info.
   */
  private static final org.bouncycastle.asn1.x509.AlgorithmIdentifier SHA256 =
      new org.bouncycastle.asn1.x509.AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);

  private static DERSequence seq(ASN1Encodable... items) {
    return new DERSequence(items);
  }

  @Test
  void digestInfoAndEntryListRoundTrip() throws Exception {
    // A sequence holding one SET of an OID and a UTF8 string, followed by NULL. EntryList decodes
    // it on its own, and it is also embedded as the third element of the structure below.
    byte[] name = seq(new DERSet(seq(new ASN1ObjectIdentifier("2.5.4.3"), new DERUTF8String("cn"))), DERNull.INSTANCE)
        .getEncoded("DER");
    // An algorithm identifier, a zero-filled 32-byte octet string, then the same name structure,
    // whose single set is decoded as one entry.
    byte[] der = seq(SHA256, new DEROctetString(new byte[32]), seq(new DERSet(seq(new ASN1ObjectIdentifier("2.5.4.3"),
        new DERUTF8String("cn"))), DERNull.INSTANCE)).getEncoded();
    DigestAlgorithmInfo info = new DigestAlgorithmInfo();
    info.decode(new Asn1Reader(der));
    assertEquals("2.16.840.1.101.3.4.2.1", info.algorithm.oid);
    assertEquals(1, info.parameters.entries.size());
    DerWriter w = new DerWriter();
    info.encode(w);
    assertArrayEquals(der, w.toByteArray());
    EntryList list = new EntryList();
    // The header claims 5 content bytes but only 1 follows, so reading must fail instead of
    // running past the end.
    assertThrows(ComponentRuntimeException.class, () -> list.read(new Asn1Reader(new byte[] {0x30, 5, 1})));
    list.read(new Asn1Reader(name));
    DerWriter lw = new DerWriter();
    list.write(lw);
    assertArrayEquals(name, lw.toByteArray());
  }

  @Test
  void contentInfoRoundTripAndUnknownType() throws Exception {
    // A 300-byte octet string needs a multi-byte DER length, so this case checks long-form lengths
    // in both decode and encode.
    byte[] der = new org.bouncycastle.asn1.cms.ContentInfo(new ASN1ObjectIdentifier("1.3.6.1.4.1.311.25.1"),
        new DEROctetString(new byte[300])).getEncoded("DER");
    ContentInfo info = new ContentInfo();
    // decode returns the number of bytes consumed, which must be the whole encoding.
    assertEquals(der.length, info.decode(der, 0));
    assertEquals("1.3.6.1.4.1.311.25.1", info.contentType.oid);
    DerWriter w = new DerWriter();
    info.encode(w);
    assertArrayEquals(der, w.toByteArray());
    byte[] other = new org.bouncycastle.asn1.cms.ContentInfo(new ASN1ObjectIdentifier("1.2.3"), DERNull.INSTANCE)
        .getEncoded("DER");
    // An unrecognised content-type OID is rejected with code 224.
    assertEquals(224, assertThrows(ComponentException.class, () -> new ContentInfo().decode(other, 0)).getCode());
  }

  @Test
  void distributionPointsRoundTrip() throws Exception {
    GeneralNames uri = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, "http://127.0.0.1/c.crl"));
    org.bouncycastle.asn1.x509.DistributionPoint point =
        new org.bouncycastle.asn1.x509.DistributionPoint(new DistributionPointName(uri), null, null);
    // Two identical distribution points, which must both be kept rather than merged.
    byte[] der = new CRLDistPoint(new org.bouncycastle.asn1.x509.DistributionPoint[] {point, point}).getEncoded();
    DistributionPointsSequence points = new DistributionPointsSequence();
    points.decode(der, 0);
    assertEquals(2, points.items.size());
    DerWriter w = new DerWriter();
    points.encode(w);
    assertArrayEquals(der, w.toByteArray());
  }

  @Test
  void attributeCertificateInfoV1Decodes() throws Exception {
    GeneralNames names = new GeneralNames(new GeneralName(GeneralName.dNSName, "holder.example"));
    // Version 0, an explicit [1] holding names, a bare names sequence, the algorithm identifier,
    // the integer 77, two empty sequences and a bit string.
    byte[] der = seq(new ASN1Integer(0), new DERTaggedObject(true, 1, names), names, SHA256, new ASN1Integer(77),
        seq(), seq(), new DERBitString(new byte[] {9, 8})).getEncoded();
    AttributeCertificateInfo info = new AttributeCertificateInfo();
    info.decode(new Asn1Reader(der));
    assertEquals(1, info.subjectNames.size());
    assertEquals(1, info.issuerNames.size());
    // The decoder stores the algorithm OID in the field named validity.
    assertEquals("2.16.840.1.101.3.4.2.1", info.validity.oid);
    // The integer 77 is kept as its single content byte, 0x4d.
    assertEquals("4d", HexFormat.of().formatHex(info.issuerUniqueId));
    assertArrayEquals(new byte[] {9, 8}, info.signature);
    // Tag [2] in the position where [1] is expected is refused with code 446.
    byte[] bad = seq(new ASN1Integer(0), new DERTaggedObject(true, 2, names)).getEncoded();
    assertEquals(446, assertThrows(ComponentException.class,
        () -> new AttributeCertificateInfo().decode(new Asn1Reader(bad))).getCode());
  }

  @Test
  void taggedDecoders() throws Exception {
    // An implicit [3] wrapping an implicit [0] with NULL and INTEGER 1, and an implicit [1] with
    // INTEGER 2. The decoder is handed the expected outer tag 0xa3, which is context-specific,
    // constructed, number 3.
    DERTaggedObject lists = new DERTaggedObject(false, 3, seq(new DERTaggedObject(false, 0, seq(DERNull.INSTANCE,
        new ASN1Integer(1))), new DERTaggedObject(false, 1, seq(new ASN1Integer(2)))));
    TaggedListsDecoder decoder = new TaggedListsDecoder();
    decoder.decode(new Asn1Reader(lists.getEncoded()), 0xa3);
    // The two elements under [0] become items, and the one element under [1] becomes extras.
    assertEquals(2, decoder.items.size());
    assertEquals(1, decoder.extras.size());
    byte[] fields = seq(new DERTaggedObject(false, 0, seq(DERNull.INSTANCE)), new DERTaggedObject(true, 2,
        new ASN1Integer(5))).getEncoded();
    TaggedFields tagged = new TaggedFields();
    tagged.parseFields(new Asn1Reader(fields));
    // The [0] element leaves itemsField null, and the explicit [2] element is stored with its
    // outer tag 0xa2.
    assertEquals(null, tagged.itemsField);
    assertEquals(0xa2, tagged.trailerField.tag);
    SerialRecord record = new SerialRecord();
    // A version, a sequence and then a SET is accepted, while a sequence in the last position is
    // refused just below.
    record.deserialize(new Asn1Reader(seq(new ASN1Integer(3), seq(), new DERSet()).getEncoded()));
    assertEquals(3, record.version);
    assertThrows(ComponentRuntimeException.class,
        () -> new SerialRecord().deserialize(new Asn1Reader(seq(new ASN1Integer(3), seq(), seq()).getEncoded())));
    TaggedElement element = new TaggedElement();
    element.parse(new Asn1Reader(new DERTaggedObject(false, 0, new DEROctetString(new byte[] {7})).getEncoded()));
    // For an implicit [0], the content octets are kept as raw bytes, here the single byte 7.
    assertArrayEquals(new byte[] {7}, element.rawBytes);
  }

  @Test
  void sequenceCodecsRoundTrip() throws Exception {
    byte[] der = seq(new ASN1Integer(1), seq(DERNull.INSTANCE)).getEncoded();
    SequenceEncoder encoder = new SequenceEncoder();
    BinaryValueCodec codec = new BinaryValueCodec();
    assertEquals(der.length, encoder.decode(der, 0));
    assertEquals(der.length, codec.decode(der, 0));
    DerWriter w = new DerWriter();
    encoder.encode(w);
    codec.encode(w);
    // Both codecs write into one writer, so its output is the encoder's copy followed directly by
    // the codec's copy.
    assertArrayEquals(der, java.util.Arrays.copyOf(w.toByteArray(), der.length));
    assertArrayEquals(der, java.util.Arrays.copyOfRange(w.toByteArray(), der.length, 2 * der.length));
  }
}
