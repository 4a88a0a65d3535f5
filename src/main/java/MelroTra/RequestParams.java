package MelroTra;

import java.util.Map;

/** The inputs of an operation by name, ignoring case (a name may hold several values); what they do not set, the connection's settings answer. */
public class RequestParams extends ItemData implements ConnectionProperties {
	private ConnectionProperties connection;

	/** A copy of the values of the row, over the connection's settings. */
	public static RequestParams of(DataRow values, ConnectionProperties connection) {
		RequestParams params = new RequestParams();
		StringUtils.copyRow(values, params, false);
		params.connection = connection;
		return params;
	}

	public void put(String name, String value) {
		set(name, value);
	}

	/** Adds the settings that are not set yet. */
	public void addAll(ConnectionProperties settings) {
		if (settings instanceof RequestParams) {
			RequestParams other = (RequestParams) settings;
			for (String name : other.getNames()) {
				if (count(name) == 0) {
					for (String value : other.getAll(name)) {
						add(name, value);
					}
				}
			}
			settings = other.connection;
		}
		if (settings instanceof BaseDataSource) {
			for (Map.Entry<String, String> entry : ((BaseDataSource) settings).getSettings().entrySet()) {
				if (count(entry.getKey()) == 0) {
					set(entry.getKey(), entry.getValue());
				}
			}
		}
		if (connection == null) {
			connection = settings;
		}
	}

	@Override
	public String getProperty(String name) {
		String value = get(name);
		return value != null || connection == null ? value : connection.getProperty(name);
	}

	@Override
	public boolean getBoolean(ConnectionProperty flag, boolean defaultValue) {
		return connection == null ? defaultValue : connection.getBoolean(flag, defaultValue);
	}

	@Override
	public String getString(ConnectionProperty flag, String defaultValue) {
		return connection == null ? defaultValue : connection.getString(flag, defaultValue);
	}

	@Override
	public String[] getStringArray(ConnectionProperty flag, String[] defaultValue) {
		return connection == null ? defaultValue : connection.getStringArray(flag, defaultValue);
	}

	@Override
	public int getCount(String name) {
		return count(name) > 0 || connection == null ? count(name) : connection.getCount(name);
	}

	@Override
	public String getPropertyAt(String name, int index) {
		return count(name) > 0 || connection == null ? getAt(name, index) : connection.getPropertyAt(name, index);
	}
}
