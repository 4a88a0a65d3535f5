/*
 * Classifies name characters: a name starts with a letter, colon or underscore, and later
 * positions also take digits, hyphen, period and middle dot.
 */
package MelroTra;

/** The characters XML 1.0 allows in names. */
final class XmlChars {
	private XmlChars() {
	}

	static boolean isNameStartChar(char ch) {
		return ch == ':' || ch == '_' || Character.isLetter(ch);
	}

	static boolean isNameChar(char ch) {
		return isNameStartChar(ch) || ch == '-' || ch == '.' || Character.isDigit(ch) || ch == '\u00B7';
	}
}
