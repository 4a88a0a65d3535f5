/*
 * Turns the command of each send call into one node of an XML document, written with StAX in
 * UTF-8, and reports the bytes that call added through onTransfer. The writer is made on the first
 * send and then kept, so commands must come in document order: a start tag, its attributes, its
 * content, then an empty-named element command to close it. The setters only record values by
 * case-insensitive name.
 */
package MelroTra;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes an XML stream with StAX; each write hands its new bytes to onTransfer (direction 0, out).
 * Node types as the DOM's: 1 element (a start tag, with value as its text; an empty name ends the open element),
 * 2 attribute, 3 text, 4 CDATA, 5 entity reference, 7 processing instruction, 8 comment; uri is the namespace.
 */
class StreamComponent {
   boolean initializing;
   private final ComponentEvents events;
   private final Map<String, Object> settings = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
   /**
    * Holds every byte written so far; sent counts the bytes already reported.
    */
   private final ByteArrayOutputStream out = new ByteArrayOutputStream();
   private XMLStreamWriter writer;
   private int sent = 0;

   StreamComponent(ComponentEvents events, Object errorListener) {
      this.events = events;
   }

   void setAutoConnect(boolean v) { settings.put("AutoConnect", v); }
   void setUser(String v) { settings.put("User", v); }
   void setPassword(String v) { settings.put("Password", v); }
   void setUseProxy(boolean v) { settings.put("UseProxy", v); }
   void setTrustSystemStore(boolean v) { settings.put("TrustSystemStore", v); }
   void setProxyServer(String v) { settings.put("ProxyServer", v); }
   void setProxyUser(String v) { settings.put("ProxyUser", v); }
   void setProxyPassword(String v) { settings.put("ProxyPassword", v); }
   void setSecurityVersion(int v) { settings.put("SecurityVersion", v); }
   void setTimeout(int v) { settings.put("Timeout", v); }
   void setLocalHost(String v) { settings.put("LocalHost", v); }

   /**
    * Accepts 0 to 65535; anything else throws 100 and keeps the old value.
    */
   void setProxyPort(int v) throws IpworksException {
      if (v < 0 || v > 65535)
         throw new IpworksException(100, "Invalid port: " + v);
      settings.put("ProxyPort", v);
   }

   // XML-escapes text for element content or attribute values
   String encode(String text) throws IpworksException {
      StringBuilder b = new StringBuilder();
      // Each of the five XML special characters becomes its entity, so a<b & "c" gives a&lt;b
      // &amp; &quot;c&quot;.
      for (char ch : text.toCharArray())
         b.append(ch == '&' ? "&amp;" : ch == '<' ? "&lt;" : ch == '>' ? "&gt;" : ch == '"' ? "&quot;" : ch == '\'' ? "&apos;" : String.valueOf(ch));
      return b.toString();
   }

   void send(ConnectionCommand c) throws IpworksException {
      try {
         if (writer == null)
            writer = XMLOutputFactory.newFactory().createXMLStreamWriter(out, "UTF-8");
         // The command's fields are reused: target is the node name, headers its value and data
         // the namespace uri.
         String name = c.target, value = c.headers, uri = c.data;
         // textOnly forces a text node, written from data instead of headers.
         switch (c.textOnly ? 3 : c.type) {
         case 1:
            if (name.isEmpty()) {
               writer.writeEndElement();
               break;
            }
            // With a uri, the element gets an empty prefix plus an xmlns declaration for that uri.
            if (uri.isEmpty())
               writer.writeStartElement(name);
            else {
               writer.writeStartElement("", name, uri);
               writer.writeDefaultNamespace(uri);
            }
            if (!value.isEmpty())
               writer.writeCharacters(value);
            break;
         case 2:
            if (uri.isEmpty())
               writer.writeAttribute(name, value);
            else
               writer.writeAttribute("", uri, name, value);
            break;
         case 3:
            writer.writeCharacters(c.textOnly ? c.data : value);
            break;
         case 4:
            writer.writeCData(value);
            break;
         case 5:
            writer.writeEntityRef(name);
            break;
         case 7:
            writer.writeProcessingInstruction(name, value);
            break;
         case 8:
            writer.writeComment(value);
            break;
         // Type 6 and any unlisted number land here; this exception is not caught below, so no
         // onError fires for it.
         default:
            throw new IpworksException(100, "Unknown node type: " + c.type);
         }
         // The flush pushes the StAX output into out before its size is compared with sent.
         writer.flush();
      } catch (XMLStreamException | IllegalStateException e) {
         // Writer errors, such as an attribute after content, go to onError and are then thrown,
         // both with code 300.
         events.onError(300, e.getMessage());
         throw new IpworksException(300, "Cannot write: " + e.getMessage());
      }
      byte[] all = out.toByteArray();
      // With 20 bytes already sent and out now holding 35, onTransfer gets 35 and bytes 20 to 34,
      // and sent becomes 35.
      if (all.length > sent) {
         events.onTransfer(0, all.length, 0, java.util.Arrays.copyOfRange(all, sent, all.length));
         sent = all.length;
      }
   }
}
