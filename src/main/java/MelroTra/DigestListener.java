package MelroTra;

/** Listener for the events of a DigestWrapper. */
public interface DigestListener {
  void onStatus(int statusCode, String description);

  void onProgress(long bytesTransferred, int percentDone);
}
