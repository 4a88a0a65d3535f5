/*
 * The application-side counterpart of GisbEvents, with one on-method matching each fire-method by
 * name and parameters.
 */
package MelroTra;

/** Receives a GisbSender's events. */
public interface GisbListener {
    void onLog(int logLevel, String message);
    void onError(int errorCode, String description);
    void onProgress(int percentDone, String message);
    void onHeader(String field, String value);
    void onDocument(String filename, byte[] document);
    void onMessage(byte[] messageB, String from, String to, String oName, boolean[] pResp);
    void onStatus(String text);
    void onBlock(int objType, long objId, int objSize, byte[] buffer);
}
