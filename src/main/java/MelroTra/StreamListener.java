/*
 * Callbacks for a streaming facade's events: messages, cookies, status changes, errors, log lines,
 * the server certificate, security status, disconnection and transfer progress, each with its own
 * method.
 */
package MelroTra;

/** Receives a StreamingParserFacade's events. */
public interface StreamListener {
   void handleMessage(String name, int code, String text);
   void handleCookie(String name, String value, boolean secure, long expires, String path);
   void handleStatus(int status);
   void handleError(int code, String description);
   void handleLog(int level, String message);
   void handleServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
   void handleSecurityStatus(String message);
   void handleDisconnected(int code);
   void handleTransfer(int direction, long bytesTransferred, int percentDone, byte[] data);
}
