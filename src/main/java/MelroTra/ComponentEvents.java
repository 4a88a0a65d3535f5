/*
 * Callbacks a StreamComponent raises to its listener: protocol messages, cookies, status and error
 * codes, log lines, server certificate and security checks, disconnection, and data transfer
 * progress.
 */
package MelroTra;

/** The events of a StreamComponent. */
interface ComponentEvents {
   void onMessage(String name, int code, String text);
   void onCookie(String name, String value, boolean secure, long expires, String path);
   void onStatus(int status);
   void onError(int code, String description);
   void onLog(int level, String message);
   void onServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
   void onSecurityStatus(String message);
   void onDisconnected(int code);
   void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] data);
}
