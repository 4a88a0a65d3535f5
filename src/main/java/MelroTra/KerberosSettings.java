/*
 * Copies a fixed list of Kerberos property names from a source to a destination property set,
 * skipping any whose value is null or empty. The ticket cache goes through its own path, which can
 * fall back to the environment. applyKerberosProps builds a fresh set this way and hands it to the
 * adapter.
 */
package MelroTra;

public class KerberosSettings {
	/**
	 * The names keep their mixed case and are passed as they stand to getProperty and setProperty.
	 */
	public static final String[] kerberosProperties = new String[] {
			"kerberosspn",
			"kerberosuser",
			"kerberostoken",
			"kerberoskeytabfile",
			"KerberosKDC",
			"KerberosKDCPort",
			"KerberosRealm",
			"KerberosTicketCache",
			"KerberosServiceKDC",
			"KerberosServiceKDCPort",
			"KerberosServiceRealm",
			"KerberosUseTCP",
			"KerberosCNameLookup",
			"KerberosEncryptionTypes",
			"KerberosIntermediateRealms",
			"KerberosIntermediateKDCHosts",
			"KerberosIntermediateKDCPorts",
			"KerberosForwardable"
	};

	public static void copyKerberosProps(PropertySet destProps, PropertySource sourceProps) throws DateException {
		for (String prop : kerberosProperties) {
			// The ticket-cache name is handled by copyTicketCache, so the environment fallback
			// applies to it.
			if (StringUtils.namesMatch(prop, "KerberosTicketCache"))
				copyTicketCache(destProps, sourceProps);
			else if (!StringUtils.isNullOrEmpty(sourceProps.getProperty(prop))) {
				destProps.setProperty(prop, sourceProps.getProperty(prop));
			}
		}
	}

	public static void applyKerberosProps(ProviderAdapter adapter, PropertySource dataSource) throws DateException {
		PropertySet props = PropertySetFactory.create();
		copyKerberosProps(props, dataSource);
		adapter.applyProperties(props);
	}

	// falls back to the KRB5CCNAME environment variable when no ticket cache is set
	private static void copyTicketCache(PropertySet destProps, PropertySource sourceProps) throws DateException {
		if (!StringUtils.isNullOrEmpty(sourceProps.getProperty("KerberosTicketCache"))) {
			destProps.setProperty("KerberosTicketCache", sourceProps.getProperty("KerberosTicketCache"));
			return;
		}

		// The environment value is used only when it is non-empty and passes isValidPath;
		// otherwise the destination gets no ticket cache.
		String ticketCache = EnvironmentVariables.get("KRB5CCNAME",
				null, sourceProps.getContext());

		if (!StringUtils.isNullOrEmpty(ticketCache) && StringUtils.isValidPath(ticketCache))
			destProps.setProperty("KerberosTicketCache", ticketCache);
	}
}
