/*
 * Wraps a GisbSenderCore engine: the constructors set the engine's defaults, the send methods pass
 * commands to it, and the engine reports events back through the fire methods, which forward each
 * one unchanged to the matching method of a GisbListener. Checked IpworksExceptions are rethrown
 * as IpworksRuntimeException by the public methods but are swallowed during construction. The
 * sender registers itself with the engine as event sink and, when no provider is given, as
 * provider too.
 */
package MelroTra;

public class GisbSender implements GisbEvents {

    // member variables
    private GisbSenderCore engine = null;
    /**
     * May be null, as with the no-argument constructor; the fire methods then drop every event.
     */
    private GisbListener listener = null;

    // constructors
    public GisbSender() { this(null); }
    public GisbSender(GisbListener eventTarget) { this(eventTarget, null); }
    /**
     * Every constructor ends here; both arguments may be null.
     */
    public GisbSender(GisbListener eventTarget, Object provider) {
        listener = eventTarget;
        try {
            engine = new GisbSenderCore(this,(provider == null) ? this : provider);
            // initializing stays true only while the defaults below are applied and is cleared
            // after the try, even if a setter throws and the remaining defaults are skipped.
            engine.initializing = true;
            
            engine.setLoggingEnabled(false);
            engine.setLogDirectory("");
            engine.setLogFile("");
            engine.setCompressionEnabled(false);
            engine.setVersion("1.6");

            // initialize properties
            engine.setUrl("");
            // Payload and receipt data start as empty arrays, not null.
            engine.setEdiData(new byte[0]);
            engine.setMdnOptions("signed-receipt-protocol=optional, pgp-signature; signed-receipt-micalg=optional, sha1, md5");
            engine.setMdnTo("");
            engine.setReceiptType("gisb-acknowledgement-receipt");
            engine.setReceiptData(new byte[0]);
            engine.setEncryptionEnabled(false); 
            engine.setCompressionFormat(0); 
            engine.setSubject("");
            engine.setTimeout(60); 
            engine.setContentType("");
            engine.setDescription("IPWorks EDI GISBSender Component - www.nsoftware.com");
        }
        catch (IpworksException _ex) { }
        engine.initializing = false;
    }

    /**
     * Wraps the message in a ConnectionCommand and sets it on the engine; an engine failure
     * surfaces as an unchecked exception.
     */
    public void sendText(String message) {
        try {
            engine.setCommand(new ConnectionCommand(message));
        }
        catch (IpworksException _ex) { throw new IpworksRuntimeException(_ex); }
    }

    /**
     * Same path as sendText, with the command built from a count and three strings.
     */
    public void sendWithMetadata(int parameterCount, String firstParameter, String sqlBuffer, String appInfo) {
        try {
            engine.setCommand(new ConnectionCommand(parameterCount, firstParameter, sqlBuffer, appInfo));
        }
        catch (IpworksException _ex) { throw new IpworksRuntimeException(_ex); }
    }

    public String getProperty(String guid) {
        try {
            return engine.getProperty(guid);
        }
        catch (IpworksException _ex) { throw new IpworksRuntimeException(_ex); }
    }

    // events delegate methods
    @Override
    public void fireLog(int logLevel, String message) {
        if (listener != null) listener.onLog(logLevel, message);
    }
    @Override
    public void fireError(int errorCode, String description) {
        if (listener != null) listener.onError(errorCode, description);
    }
    @Override
    public void fireProgress(int percentDone, String message) {
        if (listener != null) listener.onProgress(percentDone, message);
    }
    @Override
    public void fireHeader(String field, String value) {
        if (listener != null) listener.onHeader(field, value);
    }
    @Override
    public void fireDocument(String filename, byte[] document) {
        if (listener != null) listener.onDocument(filename, document);
    }
    @Override
    public void fireMessage(byte[] messageB, String from, String to, String oName, boolean[] pResp) {
        if (listener != null) listener.onMessage(messageB, from, to, oName, pResp);
    }
    @Override
    public void fireStatus(String text) {
        if (listener != null) listener.onStatus(text);
    }
    @Override
    public void fireBlock(int objType, long objId, int objSize, byte[] buffer) {
        if (listener != null) listener.onBlock(objType, objId, objSize, buffer);
    }
}
