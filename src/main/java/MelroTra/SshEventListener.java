package MelroTra;

/** Events of an SSH session; arrays are answers the handler fills in. */
public interface SshEventListener {
	// after authentication
	default void onConnected(int code, String description) {}
	// a command's exit status (event: the status) or an operation's end
	default void onChannelEvent(String channelId, int event, String description) {}
	default void onDisconnected(int code, String description) {}
	default void onLog(int level, String message, String detail1, String detail2) {}
	default void onServerAuthentication(int code, String host, String description1, String description2, String description3) {}
	// stderr text (code 1) and operation errors
	default void onError(int code, String source, String description) {}
	// the password: responses[0] is null until the handler answers
	default void onAuthenticationPrompts(String[] responses) {}
	default void onKeyboardInteractive(String eventType, String description1, String description2, String[] description3, boolean returnValue) {}
	// the server's key (encoded), host, fingerprint, key type; accept[0] false refuses it
	default void onVerifyServerKey(byte[] key, String host, String fingerprint, String keyType, String description1, String description2, boolean[] accept) {}
	// text output of a command or shell
	default void onOutput(String message) {}
	default void onCustomAuth(int event, String hashAlg, String fingerprint, String message, String[] returnValue) {}
	default void onChannelData(int event, String description1, String description2, String description3, long description4, int description5, byte[] returnValue) {}
}
