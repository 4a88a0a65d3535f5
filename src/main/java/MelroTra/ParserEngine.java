/*
 * Turns one whole HTTP/1.x message into ParserListener events within a single send call. For each
 * line it fires onLineInfo and onLine, and most lines then add a start-line, header or line-check
 * event. After the blank line come the body's content, form-value or text events, then onStatus
 * for a response, and finally onEnd. Parsed fields go into values, which each send clears first
 * and getValue reads afterwards. The setters only record options in settings.
 */
package MelroTra;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** Parses HTTP/1.x messages (request or response; chunked or sized bodies) into line, header and content events.
 * Values: header names without regard to case, and :method, :path, :version, :status, :reason, :body. */
class ParserEngine {
  boolean initializing;
  private final ParserListener events;
  private final Map<String, Object> settings = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
  /**
   * Keys ignore case, so a message's "content-length" is found by the lookups of "Content-Length"
   * below.
   */
  private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

  ParserEngine(ParserListener events, Object shell) {
    this.events = events;
  }

  void setActive(boolean v) { settings.put("Active", v); }
  void setMode(int v) { settings.put("Mode", v); }
  void setHost(String v) { settings.put("Host", v); }
  void setUser(String v) { settings.put("User", v); }
  void setLevel(int v) { settings.put("Level", v); }
  void setFlags(int v) { settings.put("Flags", v); }
  void setPath(String v) { settings.put("Path", v); }
  void setVerbose(boolean v) { settings.put("Verbose", v); }
  void setPassword(String v) { settings.put("Password", v); }
  void setLanguage(String v) { settings.put("Language", v); }
  void setOptions(int v) { settings.put("Options", v); }

  void setTimeout(int v) throws IpworksException {
    if (v < 0)
      throw new IpworksException(100, "The timeout cannot be negative.");
    settings.put("Timeout", v);
  }

  String getValue(String key) throws IpworksException {
    // An absent key gives "" rather than null, for example ":status" after parsing a request.
    return values.getOrDefault(key, "");
  }

  // a text command is a whole message; otherwise type is its id, target its direction, headers the message, data its resource
  void send(ConnectionCommand c) throws IpworksException {
    // For a text-only command the whole message is data and no resource is passed on. Otherwise
    // headers holds the message, and data goes to each onHeader call as its resource.
    String message = c.textOnly ? c.data : c.headers;
    String resource = c.textOnly ? "" : c.data;
    values.clear();
    byte[] raw = message.getBytes(StandardCharsets.UTF_8);
    int pos = 0, lineNo = 0, direction = -1;
    String lastName = null;
    while (true) {
      int nl = indexOf(raw, (byte) '\n', pos);
      if (nl < 0)
        throw new IpworksException(400, "Incomplete message: no blank line after the headers.");
      // Drops a CR before the LF, so "Host: x\r\n" yields "Host: x". The nl > pos test keeps an
      // empty first line at offset 0 from reading raw[-1].
      int end = nl > pos && raw[nl - 1] == '\r' ? nl - 1 : nl;
      String line = new String(raw, pos, end - pos, StandardCharsets.UTF_8);
      // The first line is always type 0, even when it is empty. Any later empty line is type 2 and
      // ends the header block.
      int type = lineNo == 0 ? 0 : line.isEmpty() ? 2 : 1;
      // Decided once, from the first line: "HTTP/1.1 200 OK" gives 1 and "GET / HTTP/1.1" gives 0.
      if (direction < 0)
        direction = line.startsWith("HTTP/") ? 1 : 0;
      events.onLineInfo(direction, lineNo, pos, type);
      events.onLine(direction, end - pos, type, java.util.Arrays.copyOfRange(raw, pos, end));
      pos = nl + 1;
      lineNo++;
      if (type == 2)
        break;
      if (type == 0) {
        // A limit of 3 keeps a reason phrase with spaces whole: "HTTP/1.1 404 Not Found" splits
        // into HTTP/1.1, 404 and Not Found.
        String[] parts = line.split(" ", 3);
        if (parts.length < 2)
          throw new IpworksException(400, "Malformed start line: " + line);
        if (direction == 1) {
          if (!parts[1].matches("\\d{3}"))
            throw new IpworksException(400, "Malformed status line: " + line);
          values.put(":version", parts[0]);
          values.put(":status", parts[1]);
          values.put(":reason", parts.length > 2 ? parts[2] : "");
          events.onStatusLine(parts[0], parts[1]);
        } else {
          values.put(":method", parts[0]);
          values.put(":path", parts[1]);
          // A request line without a version, such as "GET /", records HTTP/0.9.
          values.put(":version", parts.length > 2 ? parts[2] : "HTTP/0.9");
        }
        events.onStartLine(c.type, c.textOnly ? (direction == 1 ? "response" : "request") : c.target, line);
        continue;
      }
      int colon = line.indexOf(':');
      // Checked before the colon test, so a folded continuation that holds a colon is appended
      // rather than read as a new header. Before any header has been named, lastName is null and
      // the line falls through to the checks below.
      if ((line.startsWith(" ") || line.startsWith("\t")) && lastName != null) {
        values.put(lastName, values.get(lastName) + " " + line.trim()); // folded header
        continue;
      }
      // Covers both a missing colon and an empty name (colon at 0), and the listener decides
      // whether to fail. lineNo was already advanced, hence lineNo - 1.
      if (colon <= 0) {
        boolean[] severity = {false};
        events.onLineCheck(direction, type, severity);
        if (severity[0])
          throw new IpworksException(400, "Malformed header line " + (lineNo - 1) + ": " + line);
        continue;
      }
      lastName = line.substring(0, colon).trim();
      String value = line.substring(colon + 1).trim();
      // Repeated names are joined: "Accept: a" then "Accept: b" leaves "a, b".
      values.merge(lastName, value, (a, b) -> a + ", " + b);
      events.onHeader(c.type, lastName, value, lineNo - 1, line, end < nl ? "\r\n" : "\n", resource);
    }
    byte[] body = java.util.Arrays.copyOfRange(raw, pos, raw.length);
    boolean[] severity = {false};
    // Chunked encoding takes precedence over any Content-Length header.
    if (values.getOrDefault("Transfer-Encoding", "").toLowerCase().contains("chunked"))
      body = unchunk(body);
    else if (values.containsKey("Content-Length")) {
      int length;
      try {
        length = Integer.parseInt(values.get("Content-Length").trim());
      } catch (NumberFormatException e) {
        throw new IpworksException(400, "Invalid Content-Length: " + values.get("Content-Length"));
      }
      // The flag marks a short body, and a longer one is cut. Content-Length 5 with "hello world"
      // keeps "hello"; Content-Length 20 with 5 bytes keeps all 5 and sets the flag.
      severity[0] = body.length < length;
      body = java.util.Arrays.copyOf(body, Math.min(length, body.length));
    }
    values.put(":body", new String(body, StandardCharsets.UTF_8));
    if (body.length > 0 || severity[0]) {
      String contentType = values.getOrDefault("Content-Type", "");
      int semi = contentType.indexOf(';');
      String mime = (semi < 0 ? contentType : contentType.substring(0, semi)).trim().toLowerCase();
      events.onContent(body, semi < 0 ? "" : contentType.substring(semi + 1).trim(), contentType, mime, severity);
      // Each &-separated field is decoded whole, so "a=1&b=x%20y" yields "a=1" and "b=x y".
      if (mime.equals("application/x-www-form-urlencoded"))
        for (String field : values.get(":body").split("&"))
          events.onValue(URLDecoder.decode(field, StandardCharsets.UTF_8));
      else if (mime.startsWith("text/") || mime.endsWith("json") || mime.endsWith("xml"))
        events.onText(1, values.get(":body"));
    }
    if (direction == 1)
      events.onStatus(Integer.parseInt(values.get(":status")));
    events.onEnd(direction);
  }

  private static int indexOf(byte[] b, byte x, int from) {
    for (int i = from; i < b.length; i++)
      if (b[i] == x)
        return i;
    return -1;
  }

  /**
   * Reads a hex size line, copies that many bytes, skips the chunk's line ending and repeats until
   * a zero size. Anything after the zero line is ignored. For example, "5\r\nhello\r\n0\r\n\r\n"
   * gives "hello".
   */
  private static byte[] unchunk(byte[] in) throws IpworksException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int pos = 0;
    while (true) {
      int nl = indexOf(in, (byte) '\n', pos);
      if (nl < 0)
        throw new IpworksException(400, "Incomplete chunked body.");
      String size = new String(in, pos, nl - pos, StandardCharsets.US_ASCII).trim();
      int semi = size.indexOf(';');
      int n;
      try {
        // Extensions after ';' are dropped and the size is read as hex, so "1a;x=y" gives 26.
        n = Integer.parseInt(semi < 0 ? size : size.substring(0, semi), 16);
      } catch (NumberFormatException e) {
        throw new IpworksException(400, "Invalid chunk size: " + size);
      }
      pos = nl + 1;
      if (n == 0)
        return out.toByteArray();
      if (pos + n > in.length)
        throw new IpworksException(400, "Incomplete chunked body.");
      out.write(in, pos, n);
      pos += n;
      pos = indexOf(in, (byte) '\n', pos) + 1; // the chunk's line ending
      // indexOf returned -1 here, so the chunk's line ending is missing.
      if (pos == 0)
        throw new IpworksException(400, "Incomplete chunked body.");
    }
  }
}
