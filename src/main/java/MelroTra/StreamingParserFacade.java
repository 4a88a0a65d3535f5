/*
 * Wraps a StreamComponent for sending text or element commands and for encoding values, and
 * forwards each component event to an optional StreamListener. The constructor applies fixed
 * connection settings while the component's initializing flag is set. Every event method does
 * nothing when no listener is given. Checked IpworksException failures from send and encode are
 * rethrown as IpworksRuntimeException.
 */
package MelroTra;

public class StreamingParserFacade implements ComponentEvents {
   private StreamComponent parser = null;
   private StreamListener listener = null;

   public StreamingParserFacade() {
      this(null);
   }

   public StreamingParserFacade(StreamListener listener) {
      this(listener, null);
   }

   /**
    * When errorListener is null, this facade also receives the component's errors.
    */
   public StreamingParserFacade(StreamListener listener, Object errorListener) {
      this.listener = listener;
      try {
         parser = new StreamComponent(this, errorListener == null ? this : errorListener);
         parser.initializing = true;

         parser.setAutoConnect(false);
         parser.setUser("");
         parser.setPassword("");
         parser.setUseProxy(false);
         parser.setTrustSystemStore(true);
         parser.setProxyServer("");
         parser.setProxyUser("");
         parser.setProxyPassword("");
         parser.setProxyPort(0);
         parser.setSecurityVersion(0x0003);
         parser.setTimeout(0x003C);
         parser.setLocalHost("");
      }
      catch (IpworksException x) {
      }
      // The flag is cleared after setup, even when one of the setters threw.
      parser.initializing = false;
   }

   public void writeText(String text) {
      try {
         // The text is sent as one ConnectionCommand.
         parser.send(new ConnectionCommand(text));
      }
      catch (IpworksException x) {
         throw new IpworksRuntimeException(x);
      }
   }

   public void writeElement(int nodeType, String name, String value, String uri) {
      try {
         // The node type, name, value and uri are passed unchanged to the command.
         parser.send(new ConnectionCommand(nodeType, name, value, uri));
      }
      catch (IpworksException x) {
         throw new IpworksRuntimeException(x);
      }
   }

   public String encodeValue(String text) {
      try {
         // Encoding is delegated to the component, and failures surface as unchecked exceptions.
         return parser.encode(text);
      }
      catch (IpworksException x) {
         throw new IpworksRuntimeException(x);
      }
      
   }
   

   @Override
   public void onMessage(String name, int code, String text) {
      if (listener != null) {
         listener.handleMessage(name, code, text);
      }

   }

   @Override
   public void onCookie(String name, String value, boolean secure, long expires, String path) {
      if (listener != null) {
         listener.handleCookie(name, value, secure, expires, path);
      }

   }

   @Override
   public void onStatus(int status) {
      if (listener != null) {
         listener.handleStatus(status);
      }

   }

   @Override
   public void onError(int code, String description) {
      if (listener != null) {
         listener.handleError(code, description);
      }

   }

   @Override
   public void onLog(int level, String message) {
      if (listener != null) {
         listener.handleLog(level, message);
      }

   }

   @Override
   public void onServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
      if (listener != null) {
         // The accept array is the same object the component passed in, so any change the listener
         // makes to it is visible to the caller.
         listener.handleServerCertificate(certificate, subject, issuer, status, accept);
      }

   }

   @Override
   public void onSecurityStatus(String message) {
      if (listener != null) {
         listener.handleSecurityStatus(message);
      }

   }

   @Override
   public void onDisconnected(int code) {
      if (listener != null) {
         listener.handleDisconnected(code);
      }

   }

   @Override
   public void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] data) {
      if (listener != null) {
         // The data array is forwarded by reference, not copied.
         listener.handleTransfer(direction, bytesTransferred, percentDone, data);
      }

   }


}
