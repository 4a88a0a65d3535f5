/*
 * Builds sinks that read the bytes they get as X.509 certificates and set state 0 when a trust
 * manager built on the given store accepts the chain, and 1 in every other case.
 */
package MelroTra;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Sinks that accept a server's certificate chain (DER certificates one after another) when a trust store trusts it. */
public final class DataSinks {
	/** The JDK's own trust store. */
	public static final DataSink DEFAULT = trusting(null);

	private DataSinks() {
	}

	public static DataSink trusting(KeyStore store) {
		return new DataSink() {
			@Override
			public void write(byte[] buffer, int offset, int limit) {
				try {
					// A new factory is built on each write, and each write replaces the previous
					// state.
					TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					// init with a null store uses the JDK's default trust store.
					factory.init(store);
					X509Certificate[] chain = CertificateFactory.getInstance("X.509")
							.generateCertificates(new ByteArrayInputStream(buffer, offset, limit)).toArray(new X509Certificate[0]);
					for (TrustManager manager : factory.getTrustManagers()) {
						if (manager instanceof X509TrustManager) {
							((X509TrustManager) manager).checkServerTrusted(chain, "UNKNOWN");
							setState(0);
							return;
						}
					}
					// No X509TrustManager in the factory also refuses.
					setState(1);
				} catch (Exception e) {
					setState(1);
				}
			}
		};
	}
}
