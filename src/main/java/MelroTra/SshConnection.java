/*
 * Wraps an SshSession configured with fixed defaults and relays its events to an optional
 * SshEventListener. The constructors chain down to the three-argument one, which creates the
 * session with this object as handler and, unless another provider is given, as event provider
 * too. Settings are applied while the session's initializing flag is true, and the flag is cleared
 * afterwards. runCommand executes one command on the session and turns ComponentException into an
 * unchecked ComponentRuntimeException. Each callback passes its arguments on unchanged when a
 * listener is set and does nothing otherwise.
 */
package MelroTra;

public class SshConnection implements SshEventHandler {
	
	private SshSession connection = null;
	/**
	 * Null is allowed; each callback checks it before forwarding.
	 */
	private SshEventListener listener = null;
	
	public SshConnection() {
		this(null);
	}
	
	public SshConnection(SshEventListener listener) {
		this(listener, null);
	}
	
	public SshConnection(SshEventListener listener, Object iqEventProvider) {
		this.listener = listener;
		try {
			// With no iqEventProvider given, this object serves as both handler and provider for
			// the session.
			connection = new SshSession(this, iqEventProvider == null ? this : iqEventProvider);
			// The flag stays set for every setter below and is cleared after the try block, also
			// when a setter throws and the exception is caught.
			connection.initializing = true;
			
			connection.setAutoDetect(false);
			connection.setPermissions("0600");
			connection.setProxyHost("");
			connection.setProxyPort(0);
			connection.setKeepAlive(false);
			connection.setProxyUser("");
			connection.setProxyPassword("");
			connection.setAuthMode(2);
			((SshAlgorithmConfig) connection).setCompressionAlgorithms("none,zlib");
			((SshAlgorithmConfig) connection).setEncryptionAlgorithms("aes256-ctr,aes192-ctr,aes128-ctr,3des-ctr,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");
			((SshAlgorithmConfig) connection).setMacAlgorithms("");
			// Defaults: empty user and host, port 22 and timeout 60.
			connection.setUser("");
			connection.setPort(22);
			connection.setHost("");
			connection.setTimeout(60);
			
		} catch (ComponentException e1) {
		}
		
		connection.initializing = false;
	}
	
	/**
	 * Returns whatever executeCommand returns; wrapping the checked ComponentException lets
	 * callers skip declaring it.
	 */
	public String runCommand(String command) {
		try {
			return connection.executeCommand(command);
		} catch (ComponentException e) {
			throw new ComponentRuntimeException(e);
		}
	}
	
	@Override
	public void onConnected(int event, String description) {
		if(listener != null) {
			listener.onConnected(event, description);
		}
	}
	
	@Override
	public void onChannelEvent(String channelId, int event, String description) {
		if(listener != null) {
			listener.onChannelEvent(channelId, event, description);
		}
	}
	
	@Override
	public void onDisconnected(int channelId, String command) {
		if(listener != null) {
			listener.onDisconnected(channelId, command);
		}
	}
	
	@Override
	public void onLog(int event, String description1, String description2, String description3) {
		if(listener != null) {
			listener.onLog(event, description1, description2, description3);
		}
	}
	
	@Override
	public void onServerAuthentication(int channelId, String command, String description1, String description2, String description3) {
		if(listener != null) {
			listener.onServerAuthentication(channelId, command, description1, description2, description3);
		}
	}
	
	@Override
	public void onError(int channelId, String channelType, String channelTypeEventId) {
		if(listener != null) {
			listener.onError(channelId, channelType, channelTypeEventId);
		}
	}
	
	/**
	 * The same array is passed on, so responses the listener writes into it are what the session
	 * sees.
	 */
	@Override
	public void onAuthenticationPrompts(String[] responseArray) {
		if(listener != null) {
			listener.onAuthenticationPrompts(responseArray);
		}
	}
	
	@Override
	public void onKeyboardInteractive(String eventType, String description1, String description2, String[] description3, boolean returnValue) {
		if(listener != null) {
			listener.onKeyboardInteractive(eventType, description1, description2, description3, returnValue);
		}
	}
	
	/**
	 * returnValue is the same array the session passed, so the listener's answer written into it
	 * reaches the session.
	 */
	@Override
	public void onVerifyServerKey(byte[] data, String commandName, String status, String contentType, String contentEncoding, String characterSet, boolean[] returnValue) {
		if(listener != null) {
			listener.onVerifyServerKey(data, commandName, status, contentType, contentEncoding, characterSet, returnValue);
		}
	}
	
	@Override
	public void onOutput(String message) {
		if(listener != null) {
			listener.onOutput(message);
		}
	}
	
	/**
	 * returnValue is passed by reference, so the listener can fill it in for the session.
	 */
	@Override
	public void onCustomAuth(int event, String hashAlg, String fingerprint, String message, String[] returnValue) {
		if(listener != null) {
			listener.onCustomAuth(event, hashAlg, fingerprint, message, returnValue);
		}
	}
	
	/**
	 * returnValue is the session's own array; any change the listener makes is visible to the
	 * session.
	 */
	@Override
	public void onChannelData(int event, String description1, String description2, String description3, long description4, int description5, byte[] returnValue) {
		if(listener != null) {
			listener.onChannelData(event, description1, description2, description3, description4, description5, returnValue);
		}
	}
		
	

}
