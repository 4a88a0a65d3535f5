package MelroTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/** The base of the builders of API calls from a statement: the URL they build, and where its reply holds the rows. */
public abstract class QueryBuilderBase {
	/** The connection the builder works for. */
	protected PropertySource context;
	private String url;

	public void bind(PropertySource connection) {
		this.context = connection;
	}

	public abstract String buildRequestUrl() throws DateException;

	public abstract ArrayList<UrlFilter> getFilters();

	/** The URL of the call, built once. */
	public String getUrl() throws DateException {
		if (url == null) {
			url = buildRequestUrl();
		}
		return url;
	}

	/** "/json" when the URL names one item (a template with a placeholder was filled), else null: the table's list path holds the rows. */
	public String getXpathRoot() throws DateException {
		String path = getUrl().replaceFirst("^https://api\\.sendgrid\\.com/v3/", "").replaceFirst("\\?.*$", "");
		boolean byId = false;
		for (Hashtable<String, String> table : ApiTables.tablePaths.values()) {
			for (Map.Entry<String, String> entry : table.entrySet()) {
				for (String template : entry.getKey().startsWith(ApiTables.TablePathSelect) ? entry.getValue().split(";") : new String[0]) {
					String plain = template.replaceFirst("\\?.*$", "");
					if (plain.equals(path)) {
						return null;
					}
					byId |= !plain.isEmpty() && plain.contains("{") && path.matches(plain.replaceAll("\\{[^}]*\\}", "[^/]+"));
				}
			}
		}
		return byId ? "/json" : null;
	}

	/** Whether the call reads one item (a GET of its URL) rather than starting a job. */
	public boolean isGet() throws DateException {
		return getXpathRoot() != null;
	}

	/** Whether a filter names an email address. */
	public boolean hasEmailCriteria() {
		for (UrlFilter filter : getFilters()) {
			if (StringUtils.equalsIgnoreCase(filter.name, "email") || StringUtils.equalsIgnoreCase(filter.key, "email")) {
				return true;
			}
		}
		return false;
	}
}
