package MelroTra;

/**
 * A class that implements the callback interface listener.
 */
public class SimpleStreamHandler implements StreamHandlerListener {

    private StreamParser parser = null;
    private StreamHandlerListener listener = null;

   
    /**
     * Create a new instance of SimpleStreamHandler.
     */
    public SimpleStreamHandler() {
	this(null);
    }
    
    /**
     * Create a new instance of SimpleStreamHandler.
     * @param aListener The listener that receives the forwarded events.
     */
    public SimpleStreamHandler(StreamHandlerListener aListener) {
	this(aListener, null);
    }

    /**
     * Create a new instance of SimpleStreamHandler.
     * @param aListener The listener that receives the forwarded events.
     * @param threadContext The context passed to the parser; this instance is used when it is null.
     */   
    public SimpleStreamHandler(StreamHandlerListener aListener, Object threadContext) {
	//constructor
	listener = aListener;
	
	try {
	    //create the parser, pass "this" as the listener (implementation of XmlStreamListener)
	    parser = new StreamParser(this, threadContext == null? this : threadContext);
	    parser.initializing = true;
	    parser.setEnabled(false);
	    parser.setMode(0);
	    parser.setTimeout(60);
	} catch (IpworksException e) {
	    // ignored during initialization
	}
	parser.initializing = false;
    }

    /**
     * Passes the given text to the parser and returns its result.
     */
    public String transform(String jsonEvent) {
	try {
	    return parser.process(jsonEvent);
	}catch (IpworksException e) {
	    throw new IpworksRuntimeException(e);
	}
    }

    /**
     * Event fired for status messages from the parser.
     */
    @Override
    public void onStatus(int statusCode, String description) {
		if (listener != null) listener.onStatus(statusCode, description);
    }
    
    /**
     * Event fired for messages from the parser.
     * @param messageType A type value describing the message source.
     * @param messageCode A code describing the message.
     * @param messageText A string describing the message.
     */
    @Override
    public void onMessage(int messageType, String messageCode, String messageText) {
		if (listener != null) listener.onMessage(messageType, messageCode, messageText);
    }
    
    /**
     * Event fired when an element has been processed by the parser.
     * @param id The identifier of the element.
     * @param name The name of the element.
     * @param indent The indentation depth of the element.
     * @param path The path of the element.
     * @param selfClosing True if the element is self-closing.
     */
    @Override
    public void onElement(int id, String name, int indent, String path, boolean selfClosing) {
		if (listener != null) listener.onElement(id, name, indent, path, selfClosing);
    }
    
    /**
     * Event fired when text has been processed by the parser.
     * @param path The location of the element.
     * @param id The identifier of the element.
     * @param text The text data.
     */
    @Override
    public void onText(String path, int id, String text) {
		if (listener != null) listener.onText(path, id, text);	
    }
    
    /**
     * Event fired with the data of a processed element.
     * @param path The path of the element.
     * @param id The identifier of the element.
     * @param content The data contained within the element.
     * @param name The name of the element.
     * @param attrNames The attribute names.
     * @param attrValues The attribute values.
     * @param flags Flags passed through to the listener.
     */
    @Override
    public void onData(String path, int id, byte[] content, String name, String attrNames, String attrValues, boolean[] flags) {
	if (listener != null) listener.onData(path, id, content, name, attrNames, attrValues, flags);
    }
}
