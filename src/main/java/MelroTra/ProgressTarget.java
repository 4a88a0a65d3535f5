package MelroTra;

/** Takes the byte count of a transfer. */
public interface ProgressTarget {
	void reportProgress(long bytesTransferred, int progress);
}
