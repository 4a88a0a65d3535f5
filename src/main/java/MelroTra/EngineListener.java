/*
 * Public listener for an EventRelay. Each of its twelve methods mirrors a fire method of
 * EngineEvents with identical parameters, so every event can be handed on as received.
 */
package MelroTra;

/** Receives an EventRelay's events. */
public interface EngineListener {
    void onItem(String path, String text, int depth, String name);
    void onAttribute(String name, String value, String path);
    void onCompleted();
    void onStatus(String name, String path, int depth, String text);
    void onError(int code, String description);
    void onHeader(String version, String encoding);
    void onReference(String name, String text, String path, String element);
    void onComment(String path, String text, String element);
    void onInstruction(String target, String data, String path);
    void onMessage(String text);
    void onElement(String namespace, String name, String qualifiedName, String path);
    void onTransfer(int direction, String name, int size, String path, String from, String to, String text, int done);
}
