/*
 * Adds ten handle methods with empty default bodies to SshEventListener's events, so an
 * implementation overrides only what it needs. Their parameter lists match SshListener's on
 * methods one for one, so SshListener calls can be handed on to them directly.
 */
package MelroTra;

/** The session's events and the events SshClient hands on. */
public interface SshEventHandler extends SshEventListener {
	default void handleLog(int logLevel, String message) {}
	default void handleError(int errorCode, String description) {}
	default void handleProgress(int percentDone, String message) {}
	default void handleMessage(int messageCount, String from, String subject) {}
	default void handleKeys(String[] keys) {}
	default void handleHostKey(String host, String key, String fingerprint, String[] keyData, boolean accept) {}
	default void handleData(byte[] data, String protocol, String version, String extensions, String origin, String multiplexer, boolean[] flags) {}
	default void handleStatus(String statusLine) {}
	default void handleDocument(byte[] document) {}
	default void handleBlock(byte[] buffer) {}
}
