/*
 * Callbacks through which the sender core reports its log lines, errors, progress, status,
 * response headers, received document, messages and data blocks; GisbSenderCore calls
 * fireProgress, fireStatus, fireHeader and fireDocument.
 */
package MelroTra;

/** The events a GISB sender's core raises. */
interface GisbEvents {
    void fireLog(int logLevel, String message);
    void fireError(int errorCode, String description);
    void fireProgress(int percentDone, String message);
    void fireHeader(String field, String value);
    void fireDocument(String filename, byte[] document);
    void fireMessage(byte[] messageB, String from, String to, String oName, boolean[] pResp);
    void fireStatus(String text);
    void fireBlock(int objType, long objId, int objSize, byte[] buffer);
}
