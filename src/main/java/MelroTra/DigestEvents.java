package MelroTra;

/** Events a DigestEngine raises to its owner. */
interface DigestEvents {
  void notifyStatus(int statusCode, String description);

  void notifyCount(long bytesTransferred, int percentDone);
}
