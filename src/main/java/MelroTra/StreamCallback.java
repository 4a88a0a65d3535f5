package MelroTra;

/** Takes the chunks of a response body. */
public interface StreamCallback {
	void onChunk(byte[] chunk, String contentType, long position, int step);

	void onNames(String[] names, boolean[] indexes);

	void onRecordFlags(String path, int level, int index, String name, boolean[] flags);

	void onFlags(int index, boolean[] flags);

	void onCount(int total);
}
