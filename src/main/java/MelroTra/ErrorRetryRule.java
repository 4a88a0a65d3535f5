package MelroTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Retries a call whose error reply holds a value at a path (the last name of the path is the JSON field). */
public class ErrorRetryRule {
	private String path;
	private String value;
	private String match;
	private int maxRetries = -1;
	private int waitTime = -1;

	public void setPath(String path) {
		this.path = path;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public int getWaitTime() {
		return waitTime;
	}

	/** Whether the reply's field matches: exactly, or as a regular expression when the match mode is "regex", or containing it when "contains". */
	public boolean matches(String body) {
		if (path == null || value == null || body == null) {
			return false;
		}
		String field = path.substring(path.lastIndexOf('/') + 1);
		Matcher m = Pattern.compile("\"" + Pattern.quote(field) + "\"\\s*:\\s*\"?([^\",}\\]]*)").matcher(body);
		while (m.find()) {
			String found = m.group(1).trim();
			if (StringUtils.equalsIgnoreCase(match, "regex") ? found.matches(value)
					: StringUtils.equalsIgnoreCase(match, "contains") ? found.contains(value) : found.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
