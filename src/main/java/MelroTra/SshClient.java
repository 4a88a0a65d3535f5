/*
 * Wraps an SshCore client: the constructors set its defaults, and the core reports events back
 * through the on methods, which forward each one unchanged to the matching handle method of an
 * SshEventHandler. getProperty turns checked IpworksExceptions into IpworksRuntimeException, while
 * construction swallows them. The wrapper registers itself as the core's event sink and, when no
 * provider is given, as its provider.
 */
package MelroTra;

public class SshClient implements SshListener {

    // member variables
    private SshCore client = null;
    /**
     * May be null, as with the no-argument constructor; the on methods then drop every event.
     */
    private SshEventHandler listener = null;

    // constructors
    public SshClient() { this(null); }
    public SshClient(SshEventHandler eventTarget) { this(eventTarget, null); }
    public SshClient(SshEventHandler eventTarget, Object provider) {
        listener = eventTarget;
        try {
            client = new SshCore(this,(provider == null) ? this : provider);
            // initializing stays true only while the defaults are applied and is cleared after the
            // try, even if a setter throws and the remaining defaults are skipped.
            client.initializing = true;
            
            client.setLoggingEnabled(false);

            // initialize properties
            client.setAuthMode(0);
            // The three algorithm lists are set through a cast to SshAlgorithmConfig, so the core
            // must implement that interface.
            client.setProtocolVersion(2); 
            ((SshAlgorithmConfig) client).setCompressionAlgorithms("none,zlib");
            ((SshAlgorithmConfig) client).setEncryptionAlgorithms("aes256-ctr,aes192-ctr,aes128-ctr,3des-ctr,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");
            ((SshAlgorithmConfig) client).setMacAlgorithms("");
            client.setHost("");
            // Port 22 is the default, with the host and user left empty.
            client.setPort(22); 
            client.setUser("");
            client.setTimeout(0); 
        }
        catch (IpworksException _ex) { }
        client.initializing = false;
    }

    public String getProperty(String guid) {
        try {
            return client.getProperty(guid);
        }
        catch (IpworksException _ex) { throw new IpworksRuntimeException(_ex); }
    }

    // events delegate methods
    @Override
    public void onLog(int logLevel, String message) {
        if (listener != null) listener.handleLog(logLevel, message);
    }
    @Override
    public void onError(int errorCode, String description) {
        if (listener != null) listener.handleError(errorCode, description);
    }
    @Override
    public void onProgress(int percentDone, String message) {
        if (listener != null) listener.handleProgress(percentDone, message);
    }
    @Override
    public void onMessage(int messageCount, String from, String subject) {
        if (listener != null) listener.handleMessage(messageCount, from, subject);
    }
    @Override
    public void onKeys(String[] keys) {
        if (listener != null) listener.handleKeys(keys);
    }
    @Override
    public void onHostKey(String host, String key, String fingerprint, String[] keyData, boolean accept) {
        if (listener != null) listener.handleHostKey(host, key, fingerprint, keyData, accept);
    }
    @Override
    public void onData(byte[] wsUrl, String wsProtocol, String wsVersion, String wsExtensions, String wsOrigin, String multiplexer, boolean[] muxLongs) {
        // Array arguments are passed on as the same references, so values a handler writes into
        // them are visible to whoever raised the event.
        if (listener != null) listener.handleData(wsUrl, wsProtocol, wsVersion, wsExtensions, wsOrigin, multiplexer, muxLongs);
    }
    @Override
    public void onStatus(String statusLine) {
        if (listener != null) listener.handleStatus(statusLine);
    }
    @Override
    public void onDocument(byte[] test) {
        if (listener != null) listener.handleDocument(test);
    }
    @Override
    public void onBlock(byte[] buffer) {
        if (listener != null) listener.handleBlock(buffer);
    }
}
