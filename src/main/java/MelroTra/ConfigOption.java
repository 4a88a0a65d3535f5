package MelroTra;

/** One configuration setting given to a component: "Name=Value" sets it, "Name" asks for its value. */
public class ConfigOption {
	private final String name;
	private final String value;

	public ConfigOption(String setting) {
		int equals = setting.indexOf('=');
		this.name = (equals < 0 ? setting : setting.substring(0, equals)).trim();
		this.value = equals < 0 ? null : setting.substring(equals + 1);
	}

	public String getName() {
		return name;
	}

	public boolean isNamed(String other) {
		return name.equalsIgnoreCase(other);
	}

	public boolean isQuery() {
		return value == null;
	}

	public String getValue() {
		return value;
	}

	public boolean getBooleanValue() {
		return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
	}
}
