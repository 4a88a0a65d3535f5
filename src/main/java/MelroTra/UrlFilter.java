package MelroTra;

/** A filter the API takes: the URL name and value, the column it comes from and its operator. */
public class UrlFilter {
	public String key;
	public String value;
	public String name;
	public String operator;

	public UrlFilter(String key, String value) {
		this(key, value, key, "=");
	}

	public UrlFilter(String key, String value, String name, String operator) {
		this.key = key;
		this.value = value;
		this.name = name;
		this.operator = operator;
	}
}
