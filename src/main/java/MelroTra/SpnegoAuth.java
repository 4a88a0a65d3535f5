/*
 * Builds a base64 SPNEGO token for a host. A preset kerberostoken is returned as it is. Otherwise
 * it can write a temporary krb5.conf, logs in through Krb5LoginModule with options taken from the
 * properties, and returns the first token of a GSS context. applyProperties must come before
 * token, or only empty defaults are read.
 */
package MelroTra;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/** The SPNEGO (Negotiate) token of a host through the JDK's GSS-API, logged in from the ticket cache or a keytab (the kerberos* settings). */
final class SpnegoAuth implements ProviderAdapter {
	private PropertySet props = new PropertySet();

	@Override
	public void applyProperties(PropertySet props) {
		this.props = props;
	}

	private String get(String name) throws DateException {
		return props.getProperty(name);
	}

	String token(String host) throws Exception {
		// A preset token skips the config file, the login and any DNS lookup.
		if (!StringUtils.isEmpty(get("kerberostoken"))) {
			return get("kerberostoken");
		}
		// The service settings win over the general ones, and an empty service value falls back:
		// KerberosServiceRealm "" with KerberosRealm X gives X.
		String realm = StringUtils.valueOrDefault(get("KerberosServiceRealm"), get("KerberosRealm"));
		String kdc = StringUtils.valueOrDefault(get("KerberosServiceKDC"), get("KerberosKDC"));
		if (!StringUtils.isEmpty(realm) && !StringUtils.isEmpty(kdc)) {
			// A config file is written only when both realm and KDC are set; the system property
			// it sets is shared by the whole JVM.
			File conf = File.createTempFile("krb5", ".conf");
			conf.deleteOnExit();
			String types = StringUtils.valueOrDefault(get("KerberosEncryptionTypes"), "");
			// KerberosUseTCP defaults to true, and udp_preference_limit = 1 makes Kerberos use
			// TCP. Commas in the types become spaces, so "a,b" gives "a b".
			Files.writeString(conf.toPath(), "[libdefaults]\n default_realm = " + realm + "\n"
					+ (StringUtils.toBoolean(get("KerberosUseTCP"), true) ? " udp_preference_limit = 1\n" : "")
					+ (types.isEmpty() ? "" : " default_tkt_enctypes = " + types.replace(',', ' ') + "\n default_tgs_enctypes = " + types.replace(',', ' ') + "\n")
					+ "[realms]\n " + realm + " = {\n  kdc = " + kdc + "\n }\n");
			System.setProperty("java.security.krb5.conf", conf.getPath());
		}
		// Off by default; the canonical DNS name can match the server's principal where an alias
		// would not.
		if (StringUtils.toBoolean(get("KerberosCNameLookup"), false)) {
			host = InetAddress.getByName(host).getCanonicalHostName();
		}
		// A slash form such as HTTP/host becomes HTTP@host, the form that NT_HOSTBASED_SERVICE
		// expects.
		String spn = StringUtils.valueOrDefault(get("kerberosspn"), "HTTP@" + host).replace('/', '@');
		Map<String, String> options = new HashMap<>();
		// No callback handler is given, so credentials must come from the cache or keytab.
		options.put("doNotPrompt", "true");
		options.put("useTicketCache", "true");
		if (!StringUtils.isEmpty(get("KerberosTicketCache"))) {
			options.put("ticketCache", get("KerberosTicketCache"));
		}
		if (!StringUtils.isEmpty(get("kerberoskeytabfile"))) {
			options.put("useKeyTab", "true");
			options.put("keyTab", get("kerberoskeytabfile"));
			options.put("storeKey", "true");
		}
		if (!StringUtils.isEmpty(get("kerberosuser"))) {
			options.put("principal", get("kerberosuser"));
		}
		// The in-memory configuration returns one required Krb5LoginModule entry for any name, so
		// no JAAS file is needed.
		LoginContext login = new LoginContext("", new Subject(), null, new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				return new AppConfigurationEntry[] {new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)};
			}
		});
		// If this throws, the logout below never runs.
		login.login();
		try {
			return Subject.doAs(login.getSubject(), (PrivilegedExceptionAction<String>) () -> {
				GSSManager manager = GSSManager.getInstance();
				Oid spnego = new Oid("1.3.6.1.5.5.2");
				GSSContext context = manager.createContext(manager.createName(spn, GSSName.NT_HOSTBASED_SERVICE), spnego, null, GSSContext.DEFAULT_LIFETIME);
				try {
					context.requestMutualAuth(true);
					// An empty input token starts the exchange; only the first output token is
					// returned.
					return StringUtils.encodeBytes(context.initSecContext(new byte[0], 0, 0));
				} finally {
					context.dispose();
				}
			});
		} finally {
			login.logout();
		}
	}
}
