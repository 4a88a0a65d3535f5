package MelroTra;

/** Applies the connection's Other setting (name=value pairs separated by ';' or new lines) to an operation's inputs. */
public final class ConfigHelper {
	private ConfigHelper() {
	}

	public static void apply(ExecutionContext context, RequestParams params) throws DateException {
		String other = context.getSettings().getProperty("Other");
		if (StringUtils.isNullOrEmpty(other)) {
			return;
		}
		for (String pair : other.split("[;\\r\\n]+")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.set(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}
}
