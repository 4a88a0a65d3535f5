/*
 * Tests a JWS header: its fields serialize in the order they were added and read back to the same
 * JSON. An x5c certificate array is written, read into a chain and checked with verifyChain. The
 * certificates are EC certificates built with Bouncy Castle, one CA plus one leaf it signs, and
 * the check must pass or fail depending on its flags, the extra certificates passed in and whether
 * the chain's signatures match.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Date;
import java.util.Vector;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class JwsHeaderTest {
  /**
   * Each header starts with alg ES256, so that field always comes first in the JSON.
   */
  private static JwsHeader header() {
    return new JwsHeader() {
      @Override
      protected void fillHeaders(Vector headers) {
        addHeader(headers, "alg", "ES256", 2);
      }
    };
  }

  /**
   * The CA flag is set only when subject equals issuer, which makes a self-signed root. The serial
   * is the current time, and the certificate is valid from one minute back to one hour ahead. It
   * is returned as MIME Base64 between PEM markers.
   */
  private static String pem(String subject, KeyPair key, String issuer, PrivateKey signer) throws Exception {
    long now = System.currentTimeMillis();
    X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(now),
        new Date(now - 60000), new Date(now + 3600000), new X500Name(subject), key.getPublic());
    b.addExtension(Extension.basicConstraints, true, new BasicConstraints(subject.equals(issuer)));
    byte[] der = b.build(new JcaContentSignerBuilder("SHA256withECDSA").build(signer)).getEncoded();
    return "-----BEGIN CERTIFICATE-----\r\n" + Base64.getMimeEncoder().encodeToString(der) + "\r\n-----END CERTIFICATE-----";
  }

  @Test
  void headerRoundTrip() {
    JwsHeader h = header();
    h.setType("JWT");
    // The quote in the key id must come out escaped in the JSON.
    h.setKeyId("k\"1");
    // The bytes 1, 2 and 250 split into the 6-bit values 0, 16, 11 and 58, which encode as "AQL6".
    h.setIv(new byte[] {1, 2, (byte) 250});
    // The custom value is written unquoted, as a JSON array.
    h.addCustomHeader("crit", "[\"exp\"]", 1);
    String json = h.toString();
    assertEquals("{\"alg\":\"ES256\",\"typ\":\"JWT\",\"kid\":\"k\\\"1\",\"iv\":\"AQL6\",\"crit\":[\"exp\"]}", json);
    TextBuffer out = new TextBuffer();
    // Writing the header out and reading that text into a new header must give back identical
    // JSON.
    h.writeTo(out);
    JwsHeader read = header();
    read.setPayload(out.getText());
    assertEquals(json, read.toString());
  }

  @Test
  void x5cChainReadAndVerified() throws Exception {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
    KeyPair ca = gen.generateKeyPair();
    KeyPair leaf = gen.generateKeyPair();
    String caPem = pem("CN=Test CA", ca, "CN=Test CA", ca.getPrivate());
    String leafPem = pem("CN=leaf", leaf, "CN=Test CA", ca.getPrivate());
    StringList chain = new StringList();
    chain.add(leafPem);
    chain.add(caPem);
    TextBuffer x5c = new TextBuffer();
    JwsHeader.writeCertArray(chain, x5c);
    JsonDocument doc = new JsonDocument(null, null);
    doc.beginObject();
    // The array is wrapped as the x5c field of an object, which is the form writeCertChain reads
    // the chain from.
    doc.addField("x5c", x5c.getText(), 1);
    doc.endObject();
    JwsHeader h = header();
    h.writeCertChain(doc);
    assertEquals(2, h.getCertChain().size());
    CertificateHandle cert = new CertificateHandle(9, leafPem, "", "*");
    // The same chain passes with flags 0x10 and fails with flags 0, with code 401.
    JwsHeader.verifyChain(cert, h.getCertChain(), new Vector(), 0x10);
    assertEquals(401, assertThrows(IpworksException.class,
        () -> JwsHeader.verifyChain(cert, h.getCertChain(), new Vector(), 0)).getCode());
    Vector extra = new Vector();
    extra.add(new CertificateHandle(9, caPem, "", "*"));
    // Passing the CA certificate again among the extra certificates makes verification fail.
    assertThrows(IpworksException.class, () -> JwsHeader.verifyChain(cert, h.getCertChain(), extra, 0x10));
    StringList wrong = new StringList();
    wrong.add(leafPem);
    // This root has the right name but a new key and is signed by an unrelated key, so neither the
    // leaf nor the root verifies.
    wrong.add(pem("CN=Test CA", gen.generateKeyPair(), "CN=Test CA", gen.generateKeyPair().getPrivate()));
    assertThrows(IpworksException.class, () -> JwsHeader.verifyChain(cert, wrong, new Vector(), 0x10));
  }
}
