package MelroTra;

/** Takes decoded text in pieces. */
public interface CharHandler {
	void writeChars(char[] chars, int offset, int length) throws Exception;
}
