package MelroTra;

/** Told how far a stream has come. */
public interface StreamingListener {
	void onProgress(long position, int step);
}
