/*
 * Parses PEM text into X.509 certificates and puts the one whose subject matches first in the
 * list. Each call to certificates reads the whole text again. getSubject and getEncoded both use
 * the first certificate of that list, so they throw the same exceptions as certificates.
 */
package MelroTra;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.security.auth.x500.X500Principal;

/** Certificates given as PEM text (store type 9); subject "*" selects the first one. */
class CertificateHandle {
  private final String data;
  private final String subject;

  /**
   * Any store type other than 9 is refused here, so later methods can read data as PEM text; the
   * password is not kept.
   */
  CertificateHandle(int storeType, String data, String password, String subject) {
    if (storeType != 9) {
      throw new IllegalArgumentException("Unsupported certificate store type " + storeType + ".");
    }
    this.data = data;
    this.subject = subject;
  }

  /** All certificates of the text, the selected one first. */
  List<X509Certificate> certificates() throws IpworksException {
    List<X509Certificate> all = new ArrayList<>();
    try {
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      // The text is encoded as US-ASCII, which fits PEM's Base64 and header lines;
      // generateCertificates returns every certificate in the stream.
      for (Object cert : factory.generateCertificates(new ByteArrayInputStream(data.getBytes(StandardCharsets.US_ASCII)))) {
        all.add((X509Certificate) cert);
      }
    } catch (GeneralSecurityException e) {
      throw new IpworksException(270, "Invalid certificate data: " + e.getMessage());
    }
    // The first match moves to the front and the others keep their order; if the text has no
    // certificates or none matches, the loop ends and code 271 is thrown.
    for (int i = 0; i < all.size(); i++) {
      if ("*".equals(subject) || all.get(i).getSubjectX500Principal().equals(new X500Principal(subject))) {
        all.add(0, all.remove(i));
        return all;
      }
    }
    throw new IpworksException(271, "No certificate with subject " + subject + ".");
  }

  String getSubject() throws IpworksException {
    return certificates().get(0).getSubjectX500Principal().getName();
  }

  byte[] getEncoded() throws IpworksException {
    try {
      return certificates().get(0).getEncoded();
    } catch (GeneralSecurityException e) {
      throw new IpworksException(270, e.getMessage());
    }
  }
}
