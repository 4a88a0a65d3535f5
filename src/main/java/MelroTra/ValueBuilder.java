package MelroTra;

import java.util.ArrayDeque;
import java.util.List;

/** A path key built in steps (a path, then indexes and member names below it); clear() takes back the last step. */
public class ValueBuilder {
	private final StringBuilder text = new StringBuilder();
	private final ArrayDeque<Integer> steps = new ArrayDeque<>();
	private final StringBuilder member;

	/** @param member the name of the member being read, which appendMember() adds */
	public ValueBuilder(StringBuilder member) {
		this.member = member;
	}

	public StringBuilder getBuilder() {
		return text;
	}

	/** Starts the key anew at the path. */
	public void reset(String path) {
		closeValue();
		append(path);
	}

	public void append(String step) {
		steps.push(text.length());
		if (step != null) {
			text.append(step);
		}
	}

	public void appendIndex(int index) {
		append("[" + index + "]");
	}

	public void appendMember() {
		append("/" + member);
	}

	/** Takes back the last step; the first step taken back leaves the key empty. */
	public void clear() {
		text.setLength(steps.isEmpty() ? 0 : steps.pop());
	}

	/** Ends the key: it stays empty until reset. */
	public void closeValue() {
		text.setLength(0);
		steps.clear();
	}

	public int length() {
		return text.length();
	}

	@Override
	public String toString() {
		return text.toString();
	}

	/** @return true when the path is one of the filter's paths */
	static boolean matches(List<String> filter, String path) {
		for (String f : filter) {
			if (f.equalsIgnoreCase(path)) {
				return true;
			}
		}
		return false;
	}
}
