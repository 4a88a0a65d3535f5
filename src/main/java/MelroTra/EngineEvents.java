/*
 * Callbacks through which a ProtocolEngine reports each event of an XML parse to whatever
 * implements them: items, attributes, elements, headers, comments, instructions, references,
 * transfers, status, errors and completion.
 */
package MelroTra;

/** The events of a ProtocolEngine's XML parse. */
interface EngineEvents {
    void fireItem(String path, String text, int depth, String name);
    void fireAttribute(String name, String value, String path);
    void fireCompleted();
    void fireStatus(String name, String path, int depth, String text);
    void fireError(int code, String description);
    void fireHeader(String version, String encoding);
    void fireReference(String name, String text, String path, String element);
    void fireComment(String path, String text, String element);
    void fireInstruction(String target, String data, String path);
    void fireMessage(String text);
    void fireElement(String namespace, String name, String qualifiedName, String path);
    void fireTransfer(int direction, String name, int size, String path, String from, String to, String text, int done);
}
