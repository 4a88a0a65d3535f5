/*
 * Wraps an SftpCore client: the constructors set its defaults, the request methods pass commands
 * to it, and the core reports events back through the on methods, which forward each one unchanged
 * to the matching handle method of an SftpEventHandler. Checked IpworksExceptions are rethrown as
 * IpworksRuntimeException by the public methods but are swallowed during construction. The wrapper
 * registers itself as the core's event sink and, when no provider is given, as its provider.
 */
package MelroTra;

public class SftpClient implements SftpListener {

    // member variables
    private SftpCore client = null;
    /**
     * May be null, as with the no-argument constructor; the on methods then drop every event.
     */
    private SftpEventHandler listener = null;

    // constructors
    public SftpClient() { this(null); }
    public SftpClient(SftpEventHandler eventTarget) { this(eventTarget, null); }
    /**
     * Every constructor ends here; both arguments may be null.
     */
    public SftpClient(SftpEventHandler eventTarget, Object provider) {
        listener = eventTarget;
        try {
            client = new SftpCore(this,(provider == null) ? this : provider);
            // initializing stays true only while the defaults are applied and is cleared after the
            // try, even if a setter throws and the remaining defaults are skipped.
            client.initializing = true;
            
            client.setLoggingEnabled(false);
            client.setUser("");
            client.setPassword("");

            // initialize properties
            client.setRemoteHost("");
            // Defaults are ./ for the local directory, 60 for the timeout and 3 for max retries;
            // the host, paths, file names, mask and proxy start empty.
            client.setLocalDirectory("./");
            client.setTransferMode(0); 
            client.setOverwrite(false); 
            client.setRemotePath("");
            client.setRemoteFile("");
            client.setLocalFile("");
            client.setFileMask("");
            client.setTimeout(60); 
            client.setMaxRetries(3); 
            client.setProxyHost("");
        }
        catch (IpworksException _ex) { }
        client.initializing = false;
    }

    /**
     * Wraps the request string in a ConnectionCommand and sets it on the core; a core failure
     * surfaces as an unchecked exception.
     */
    public void sendRequest(String request) {
        try {
            client.setCommand(new ConnectionCommand(request));
        }
        catch (IpworksException _ex) { throw new IpworksRuntimeException(_ex); }
    }

    /**
     * Same path as sendRequest, with the command built from a type and three strings.
     */
    public void sendRequestWithParams(int requestType, String requestUrl, String requestHeaders, String requestBody) {
        try {
            client.setCommand(new ConnectionCommand(requestType, requestUrl, requestHeaders, requestBody));
        }
        catch (IpworksException _ex) { throw new IpworksRuntimeException(_ex); }
    }

    /**
     * Reads a core property by key and turns any failure into an unchecked exception.
     */
    public String getProperty(String guid) {
        try {
            return client.getProperty(guid);
        }
        catch (IpworksException _ex) { throw new IpworksRuntimeException(_ex); }
    }

    // events delegate methods
    @Override
    public void onDirectoryListing(String name, String shortName, String longName, String permissions, boolean[] block1, String[] params, boolean[] block2, int[] block3, String[] block4) {
        // Array arguments are passed on as the same references, so values a handler writes into
        // them are visible to whoever raised the event.
        if (listener != null) listener.handleDirectoryListing(name, shortName, longName, permissions, block1, params, block2, block3, block4);
    }
    @Override
    public void onStatus(String httpVersion, int statusCode) {
        if (listener != null) listener.handleStatus(httpVersion, statusCode);
    }
    @Override
    public void onFileEntry(String name, String shortName, String longName, String permissions, String owner, int fileSize, String lastModified, String[] extensions, String group, int linkCount) {
        if (listener != null) listener.handleFileEntry(name, shortName, longName, permissions, owner, fileSize, lastModified, extensions, group, linkCount);
    }
    @Override
    public void onAttributes(int groupId, String pgpCompress, String pgpEncrypt, String pgpSign, String owner, String rights, int trustLevel,String group,long dataSize,String checksum,boolean[] policyLongs)
    {
        if (listener != null) listener.handleAttributes(groupId, pgpCompress, pgpEncrypt, pgpSign, owner, rights, trustLevel,group,dataSize,checksum,policyLongs);
    }
    @Override
    public void onLog(int logLevel, String logMessage) {
        if (listener != null) listener.handleLog(logLevel, logMessage);
    }
    @Override
    public void onMessage(int messageCount, String from, String subject) {
        if (listener != null) listener.handleMessage(messageCount, from, subject);
    }
    @Override
    public void onData(int messageSize, byte[] messageBlock, int errorCode, String errorDescription) {
        if (listener != null) listener.handleData(messageSize, messageBlock, errorCode, errorDescription);
    }
    @Override
    public void onDocument(byte[] messageId, String from, String to, String subject, boolean[] pDone) {
        if (listener != null) listener.handleDocument(messageId, from, to, subject, pDone);
    }
    @Override
    public void onNotice(String notifyEventMessageId) {
        if (listener != null) listener.handleNotice(notifyEventMessageId);
    }
    @Override
    public void onRecipients(int recipientCount, String[] filenames, String orderId, String description, String details, String resultObj) {
        if (listener != null) listener.handleRecipients(recipientCount, filenames, orderId, description, details, resultObj);
    }
    @Override
    public void onBlock(int groupId, String policyBusId, String policyDesc, String policyFromAgreementId, String policyFromBusId, String policyToBusId, long filesCount, byte[] policyCode) {
        if (listener != null) listener.handleBlock(groupId, policyBusId, policyDesc, policyFromAgreementId, policyFromBusId, policyToBusId, filesCount, policyCode);
    }
}
