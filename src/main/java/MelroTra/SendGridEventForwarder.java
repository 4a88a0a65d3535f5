package MelroTra;

/**
 * A class that implements the callback interface listener.
 */
public class SendGridEventForwarder implements EventForwarderListener {

    private EventParser client = null;
    private EventForwarderListener listener = null;

   
    /**
     * Create a new instance of SendGridEventForwarder.
     */
    public SendGridEventForwarder() {
	this(null);
    }
    
    /**
     * Create a new instance of SendGridEventForwarder.
     * @param aListener The listener that receives the forwarded events.
     */
    public SendGridEventForwarder(EventForwarderListener aListener) {
	this(aListener, null);
    }

    public SendGridEventForwarder(EventForwarderListener aListener, Object threadContext) {
	//constructor
	listener = aListener;
	
	try {
	    //create the parser, pass "this" as the listener (implementation of EventParserListener)
	    client = new EventParser(this, threadContext == null? this : threadContext);
	    client.initializing = true;
	    client.setEnabled(false);
	    client.setInputData("");
	    client.setInputFile("");
	    client.setOutputData("");
	    client.setOutputFile("");
	    client.setEventType("");
	    client.setEventFilter("");
	    client.setDateFormat("");
	    client.setTimeOffset(0);
	    client.setEncoding("");
	    client.setEventIndex(0);
	    client.setInputBytes(new byte[0]);
	    client.setTempPath("");
	    client.setSeparator("");
	    client.setMode(0);
	} catch (IpworksException e) {
	    // ignored during initialization
	}
	client.initializing = false;
    }

    /**
     * Passes the given text to the parser and returns its result.
     */
    public String transform(String returnstring_event) {
	try {
	    return client.process(returnstring_event);
	    }catch (IpworksException e) {
	        throw new IpworksRuntimeException(e);
	    }
    }

    /**
     * Event forwarded from the parser to the listener.
     */
    @Override
    public void onEvent(String objecttype, String description, int indent) {
		if (listener != null) listener.onEvent(objecttype, description, indent);
    }
    
    /**
     * Event fired for status messages from the parser.
     */
    @Override
    public void onStatus(int statusCode, String description) {
	if (listener != null) listener.onStatus(statusCode, description);
    }
    
    /**
     * Record event forwarded from the parser to the listener.
     */
    @Override
    public void onRecord(String messagetext, String sendgridevent, int code) {
		if (listener != null) listener.onRecord(messagetext, sendgridevent, code);
    }
    
    /**
     * Name/value pair forwarded from the parser to the listener.
     * @param pair The name of the pair.
     * @param pairvalue The value of the pair.
     */
    @Override
    public void onPair(String pair, String pairvalue) {
		if (listener != null) listener.onPair(pair, pairvalue);
    }
    
    /**
     * Value event forwarded from the parser to the listener.
     */
    @Override
    public void onValue(String value, String eventvalue) {
		if (listener != null) listener.onValue(value, eventvalue);	
    }
    
}
