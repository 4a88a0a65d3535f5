package MelroTra;

/** The string and value helpers under the name the HTTP operation uses: StringUtils. */
final class Utils extends StringUtils {
	private Utils() {
	}
}
