/*
 * Ten abstract callbacks through which the SSH client core reports, so every implementation must
 * define all of them; SshEventHandler offers the same calls as handle methods with defaults.
 */
package MelroTra;

/** Events of the SSH client core. */
interface SshListener {
    void onLog(int logLevel, String message);
    void onError(int errorCode, String description);
    void onProgress(int percentDone, String message);
    void onMessage(int messageCount, String from, String subject);
    void onKeys(String[] keys);
    void onHostKey(String host, String key, String fingerprint, String[] keyData, boolean accept);
    /**
     * muxLongs is an array, so the handler can write flags back into it.
     */
    void onData(byte[] wsUrl, String wsProtocol, String wsVersion, String wsExtensions, String wsOrigin, String multiplexer, boolean[] muxLongs);
    void onStatus(String statusLine);
    void onDocument(byte[] test);
    void onBlock(byte[] buffer);
}
