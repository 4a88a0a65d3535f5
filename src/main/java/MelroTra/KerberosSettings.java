package MelroTra;

public class KerberosSettings {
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

	public static void copyKerberosProps(PropertySet destProps, PropertySource sourceProps) throws PropertyException {
		for (String prop : kerberosProperties) {
			if (TextUtil.namesMatch(prop, "KerberosTicketCache"))
				copyTicketCache(destProps, sourceProps);
			else if (!TextUtil.isNullOrEmpty(sourceProps.getProperty(prop))) {
				destProps.setProperty(prop, sourceProps.getProperty(prop));
			}
		}
	}

	public static void applyKerberosProps(ProviderAdapter adapter, DataSourceSettings dataSource) throws PropertyException {
		PropertySet props = PropertySetFactory.create();
		copyKerberosProps(props, dataSource);
		adapter.applyProperties(props);
	}

	// falls back to the KRB5CCNAME environment variable when no ticket cache is set
	private static void copyTicketCache(PropertySet destProps, PropertySource sourceProps) throws PropertyException {
		if (!TextUtil.isNullOrEmpty(sourceProps.getProperty("KerberosTicketCache"))) {
			destProps.setProperty("KerberosTicketCache", sourceProps.getProperty("KerberosTicketCache"));
			return;
		}

		String ticketCache = EnvironmentVariables.get("KRB5CCNAME",
				null, sourceProps.getContext());

		if (!TextUtil.isNullOrEmpty(ticketCache) && TextUtil.isValidPath(ticketCache))
			destProps.setProperty("KerberosTicketCache", ticketCache);
	}
}
