/*
 * Callbacks a StreamParser fires while reading XML.
 */
package MelroTra;

/** Receives the events of an XML stream parse. */
public interface StreamHandlerListener {
    void onStatus(int statusCode, String description);
    void onMessage(int messageType, String messageCode, String messageText);
    void onElement(int id, String name, int indent, String path, boolean selfClosing);
    void onText(String path, int id, String text);
    /**
     * StreamParser passes one flag; setting flags[0] true keeps the element's text out of its
     * records.
     */
    void onData(String path, int id, byte[] content, String name, String attrNames, String attrValues, boolean[] flags);
}
