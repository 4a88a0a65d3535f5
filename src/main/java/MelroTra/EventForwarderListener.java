package MelroTra;

/** Receives the events of a SendGrid event webhook parse. */
public interface EventForwarderListener {
    // a JSON object or array opens: its type ("object" or "array"), its name and its depth
    void onEvent(String objecttype, String description, int indent);
    void onStatus(int statusCode, String description);
    // one webhook event ends: its flat record, its event type ("delivered", "open", ...) and its index
    void onRecord(String messagetext, String sendgridevent, int code);
    void onPair(String pair, String pairvalue);
    // an element of an array field
    void onValue(String value, String eventvalue);
}
