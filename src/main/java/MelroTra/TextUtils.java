/*
 * Null and zero-length strings count as empty; a string of spaces does not.
 */
package MelroTra;

/** Text helpers. */
class TextUtils {
	static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
