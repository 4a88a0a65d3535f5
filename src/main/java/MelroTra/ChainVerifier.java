/*
 * Builds a PKIX certification path from the handle's selected certificate to a trust anchor. The
 * handle's other certificates and the extra Base64 ones serve as intermediates. The setters store
 * settings that each verify call reads, so they must be called before it. verify changes none of
 * them, and it reports failure through its return code and reason[0] instead of throwing.
 */
package MelroTra;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Verifies a certificate's chain with the JDK's PKIX path builder. Anchors: the JDK's trusted CAs and,
 * with flag 0x10, the self-signed certificates given with it. Strict mode checks revocation.
 */
class ChainVerifier {
  /**
   * Base64 DER certificates, one per CRLF-separated line; blank lines are skipped.
   */
  private String extraCertificates = "";
  private int flags;
  private boolean strict;

  void setExtraCertificates(String base64Lines) {
    extraCertificates = base64Lines;
  }

  void setFlags(int flags) {
    this.flags = flags;
  }

  void setStrictMode(boolean strict) {
    this.strict = strict;
  }

  /** 0 when the chain is trusted, else an ErrorText code; anchor[0] gets the anchor, reason[0] why not. */
  int verify(CertificateHandle cert, String[] anchor, String[] reason) {
    try {
      // A new list, so the extra certificates added below do not go into the handle's list;
      // element 0 stays the selected certificate, which is the path's target.
      List<X509Certificate> certs = new ArrayList<>(cert.certificates());
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      for (String line : extraCertificates.split("\r\n")) {
        if (!line.isBlank()) {
          // The MIME decoder ignores characters outside the Base64 alphabet, such as stray
          // whitespace within a line.
          byte[] der = java.util.Base64.getMimeDecoder().decode(line.getBytes(StandardCharsets.US_ASCII));
          certs.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der)));
        }
      }
      Set<TrustAnchor> anchors = new HashSet<>();
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory load the JDK's default trust store, whose CAs become the
      // anchors.
      tmf.init((KeyStore) null);
      for (X509Certificate ca : ((X509TrustManager) tmf.getTrustManagers()[0]).getAcceptedIssuers()) {
        anchors.add(new TrustAnchor(ca, null));
      }
      if ((flags & 0x10) != 0) {
        for (X509Certificate c : certs) {
          // Self-signed here means only that subject equals issuer; the signature is not checked
          // at this step, and the target itself becomes an anchor when it is self-signed.
          if (c.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
            anchors.add(new TrustAnchor(c, null));
          }
        }
      }
      X509CertSelector target = new X509CertSelector();
      target.setCertificate(certs.get(0));
      PKIXBuilderParameters params = new PKIXBuilderParameters(anchors, target);
      params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certs)));
      // Revocation status is checked only in strict mode.
      params.setRevocationEnabled(strict);
      PKIXCertPathBuilderResult result = (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(params);
      anchor[0] = result.getTrustAnchor().getTrustedCert().getSubjectX500Principal().getName();
      return 0;
    } catch (IpworksException e) {
      reason[0] = e.getMessage();
      return 1;
    } catch (java.security.cert.CertPathBuilderException e) {
      reason[0] = e.getMessage();
      return 2;
    } catch (GeneralSecurityException | RuntimeException e) {
      reason[0] = e.getMessage();
      return 3;
    }
  }
}
