package MelroTra;

/** Environment variables; a context that is a property source may set them as "env:NAME". */
final class EnvironmentVariables {
	private EnvironmentVariables() {
	}

	static String get(String name, String defaultValue, Object context) throws DateException {
		String value = context instanceof PropertySource ? ((PropertySource) context).getProperty("env:" + name) : null;
		value = value != null ? value : System.getenv(name);
		return value != null ? value : defaultValue;
	}
}
