package MelroTra;

import java.util.regex.Pattern;

/** A regular expression with java.util.regex flags (2: case-insensitive). */
class RegexMatcher {
	private final Pattern pattern;

	RegexMatcher(String expression, int flags) {
		pattern = Pattern.compile(expression, flags);
	}

	boolean find(String text) {
		return pattern.matcher(text).find();
	}
}
