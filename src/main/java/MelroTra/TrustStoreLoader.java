/*
 * Builds TLS material from connection settings: load turns SSLCert into a trust sink over an
 * in-memory store of every certificate found, and clientKeys turns the client certificate into key
 * managers from a PFX, JKS or PEM source, keeping only key entries whose subject matches. Both
 * take a file path or inline PEM text, as open decides.
 */
package MelroTra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

/** Loads the server certificates to trust (SSLCert) and the client certificate to present (SSLClientCert). */
final class TrustStoreLoader {
	private TrustStoreLoader() {
	}

	/** null for the JDK's trust store; any certificate for "*"; else the certificates (PEM or DER) of the file or text that SSLCert names. */
	static DataSink load(ConnectionProperties props) throws Exception {
		String cert = props.getProperty("sslcert");
		if (StringUtils.isEmpty(cert)) {
			return null;
		}
		if (cert.equals("*")) {
			return new StateSink();
		}
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with null creates an empty store to fill.
		store.load(null, null);
		int i = 0;
		try (InputStream in = open(cert)) {
			for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
				// Aliases run sslcert0, sslcert1 and so on; i also counts them, so a source with
				// no certificate is refused below.
				store.setCertificateEntry("sslcert" + i++, c);
			}
		}
		if (i == 0) {
			throw new IllegalArgumentException("No certificate in " + cert);
		}
		return DataSinks.trusting(store);
	}

	/** The key managers of the client certificate: a PFX/PKCS12 or JKS store, or PEM with its private key (PKCS#8). */
	static KeyManager[] clientKeys(HttpRequestSettings settings) throws Exception {
		String cert = settings.getClientCert();
		if (StringUtils.isEmpty(cert)) {
			return null;
		}
		// With no type given the source is read as PFX; upper-casing makes the type tests below
		// case-insensitive.
		String type = StringUtils.valueOrDefault(settings.getClientCertType(), "PFX").toUpperCase();
		char[] password = StringUtils.valueOrDefault(settings.getClientCertPassword(), "").toCharArray();
		KeyStore store;
		if (type.startsWith("PEM")) {
			String pem = new String(open(cert).readAllBytes(), StandardCharsets.US_ASCII);
			// Group 1 is the Base64 body between the BEGIN line and the next dash; a key labelled
			// ENCRYPTED does not match.
			Matcher m = Pattern.compile("-----BEGIN (?:RSA |EC )?PRIVATE KEY-----([^-]*)-----").matcher(pem);
			if (!m.find()) {
				throw new IllegalArgumentException("No PKCS#8 private key in the PEM client certificate.");
			}
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(StringUtils.decodeBase64(m.group(1)));
			PrivateKey key;
			try {
				// The bytes are tried as an RSA key first and, on any failure, as an EC key.
				key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			} catch (Exception e) {
				key = KeyFactory.getInstance("EC").generatePrivate(spec);
			}
			// Removing the private key block leaves only the certificate blocks to form the chain.
			Certificate[] chain = CertificateFactory.getInstance("X.509")
					.generateCertificates(new ByteArrayInputStream(pem.replaceAll("(?s)-----BEGIN [A-Z ]*PRIVATE KEY-----.*?-----END [A-Z ]*PRIVATE KEY-----", "").getBytes(StandardCharsets.US_ASCII)))
					.toArray(new Certificate[0]);
			store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			store.setKeyEntry("client", key, password, chain);
		} else {
			// Any type other than JKS or PEM, PFX included, is read as PKCS12.
			store = KeyStore.getInstance(type.equals("JKS") ? "JKS" : "PKCS12");
			try (InputStream in = open(cert)) {
				store.load(in, password);
			}
		}
		String subject = settings.getClientCertSubject();
		// Collections.list copies the aliases, so entries can be deleted during the loop; e.g.
		// subject "cn=app" keeps a key whose DN is "CN=App,O=Example".
		for (String alias : Collections.list(store.aliases())) {
			Certificate c = store.getCertificate(alias);
			if (!store.isKeyEntry(alias) || !("*".equals(subject) || c instanceof X509Certificate
					&& ((X509Certificate) c).getSubjectX500Principal().getName().toLowerCase().contains(subject.toLowerCase()))) {
				store.deleteEntry(alias);
			}
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The same password must unlock the key entries, since it also protected the PEM key
		// stored above.
		factory.init(store, password);
		return factory.getKeyManagers();
	}

	private static InputStream open(String value) throws Exception {
		// Text starting with a PEM BEGIN line is read as itself; anything else is opened as a file
		// path.
		return value.startsWith("-----BEGIN") ? new ByteArrayInputStream(value.getBytes(StandardCharsets.US_ASCII)) : Files.newInputStream(Paths.get(value));
	}
}
