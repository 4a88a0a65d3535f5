/*
 * Drives several event-based wrappers: XML to path=value lines, an engine relay configured by
 * key=value strings, JSON webhook records, JSON to XML translation, HTTP message parsing, an XML
 * writer facade, and a path stack with an AWT event pump. Each wrapper is given a listener from
 * Events, whose calls list keeps every callback as text such as name:arg|arg, and the assertions
 * search that list. Failures throw a runtime exception and also raise an error callback carrying a
 * code.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ParserWrappersTest {
  @Test
  void xmlToRecordsAndEvents() {
    Events ev = new Events();
    SimpleStreamHandler h = new SimpleStreamHandler(ev.listener(StreamHandlerListener.class));
    String xml = "<?xml version='1.0'?><mail id='7' to='a@b.c'><!--x--><subject>Hi &amp; bye</subject><cc/><body>one<b>two</b></body></mail>";
    // Only elements with text give a line. A child's line comes before its parent's because the
    // child closes first, so b precedes body, and mail and cc give none.
    assertEquals("/mail/subject=Hi & bye\n/mail/body/b=two\n/mail/body=one\n", h.transform(xml));
    assertTrue(ev.calls.contains("onElement:3|cc|1|/mail/cc|true"), ev.calls.toString());
    assertTrue(ev.calls.contains("onElement:1|mail|0|/mail|false"));
    assertTrue(ev.calls.contains("onData:/mail|1||mail|id to|7 a@b.c|[false]"));
    assertTrue(ev.calls.contains("onMessage:1|comment|x"));
    // The count of five is mail, subject, cc, body and b; the comment is reported separately
    // through onMessage.
    assertTrue(ev.calls.contains("onStatus:0|5 elements parsed"));
    assertThrows(IpworksRuntimeException.class, () -> h.transform("<a><b></a>"));

    Events relay = new Events();
    EventRelay r = new EventRelay(relay.listener(EngineListener.class));
    // Setting Input parses the XML at once and returns an empty string; the callbacks arrive in
    // document order, so the whole list is compared.
    assertEquals("", r.config("Input=<?xml version=\"1.0\"?><n:a xmlns:n=\"urn:x\" k=\"v\"><?pi data?>t</n:a>"));
    assertEquals(List.of("onHeader:1.0|", "onElement:urn:x|a|n:a|/a", "onAttribute:k|v|/a", "onInstruction:pi|data|/a",
        "onItem:/a|t|1|a", "onStatus:a|/a|1|t", "onCompleted:"), relay.calls);
    r.config("port=8080");
    // Keys match without regard to case: the value set as port is read back as Port.
    assertEquals("8080", r.config("Port"));
    // 70000 lies outside the port range 0..65535 and is rejected.
    assertThrows(ComponentRuntimeException.class, () -> r.config("Port=70000"));
    assertThrows(ComponentRuntimeException.class, () -> r.config("Input=<a>"));
    // Input with an unclosed element both throws and records error 302.
    assertTrue(relay.has("onError:302|"));
  }

  @Test
  void jsonWebhookEventsAndTranslation() {
    Events ev = new Events();
    SendGridEventForwarder f = new SendGridEventForwarder(ev.listener(EventForwarderListener.class));
    String json = "[{\"email\":\"a@b.c\",\"event\":\"delivered\",\"timestamp\":1513299569,\"category\":[\"x\",\"y\"]},"
        + "{\"email\":\"d@e.f\",\"event\":\"open\",\"pool\":{\"name\":\"p\",\"id\":2}}]";
    // Each object in the array becomes one line of key=value pairs joined by semicolons. Array
    // values are joined by commas, and nested objects are flattened into dotted keys such as
    // pool.name.
    assertEquals("email=a@b.c;event=delivered;timestamp=1513299569;category=x,y\nemail=d@e.f;event=open;pool.name=p;pool.id=2\n",
        f.transform(json));
    assertTrue(ev.calls.contains("onRecord:email=d@e.f;event=open;pool.name=p;pool.id=2|open|1"));
    assertTrue(ev.calls.contains("onValue:category|y"));
    assertTrue(ev.calls.contains("onEvent:object|pool|2"));
    assertTrue(ev.calls.contains("onStatus:0|2 events"));
    // A lone object that is not wrapped in an array is accepted as a single record.
    assertEquals("event=bounce\n", f.transform("{\"event\":\"bounce\"}"));
    // An array element that is not an object, and an unterminated array, each throw.
    assertThrows(IpworksRuntimeException.class, () -> f.transform("[1]"));
    assertThrows(IpworksRuntimeException.class, () -> f.transform("[{\"a\":1}"));

    Events tr = new Events();
    ForwardingListener t = new ForwardingListener(tr.listener(EventListener.class));
    assertEquals("<json><to>a&lt;b</to><n type=\"number\">3</n><tags>x</tags><tags>y</tags><o><ok type=\"boolean\">true</ok>"
        + "<z type=\"null\"></z></o><_2x>v</_2x></json>",
        t.translate("{'to':'a<b', n:3, // comment\n \"tags\":[\"x\",\"y\"], \"o\":{\"ok\":true,\"z\":null,}, \"2x\":\"v\"}"));
    assertTrue(tr.calls.contains("onElement:/json/n|n|3|[type=number]"), tr.calls.toString());
    assertTrue(tr.calls.contains("onPath:/json/o/ok"));
    // Top-level array values become item elements and a nested array nests; the type attributes
    // are stripped only to shorten the expected text.
    assertEquals("<json><item>1</item><item><item>2</item></item></json>",
        t.translate("[1,[2]]").replace(" type=\"number\"", ""));
    // A key with no value throws and records error 202.
    assertThrows(ComponentRuntimeException.class, () -> t.translate("{\"a\":}"));
    assertTrue(tr.has("onError:202|"));
  }

  @Test
  void httpMessagesParsed() {
    Events ev = new Events();
    DelegatingParserListener p = new DelegatingParserListener(ev.listener(ParserListener.class));
    // A chunked response with a folded header; the ;ext=1 chunk extension is ignored when the
    // chunk size is read.
    p.parseText("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nTransfer-Encoding: chunked\r\nX-Long: a\r\n  b\r\n\r\n"
        + "5\r\nhello\r\n6;ext=1\r\n world\r\n0\r\n\r\n");
    // The 5-byte and 6-byte chunks join into the body, and the 0-size chunk ends it.
    assertEquals("hello world", p.getText(":body"));
    // Headers are looked up by lower-case name, and a continuation line is joined to the header
    // with a single space.
    assertEquals("a b", p.getText("x-long"));
    assertEquals("OK", p.getText(":reason"));
    assertTrue(ev.calls.contains("onStatusLine:HTTP/1.1|200"));
    assertTrue(ev.calls.contains("onContent:hello world|charset=utf-8|text/plain; charset=utf-8|text/plain|[false]"), ev.calls.toString());
    assertTrue(ev.calls.contains("onText:1|hello world"));
    assertTrue(ev.calls.contains("onStatus:200"));
    assertTrue(ev.calls.contains("onEnd:1"));

    Events req = new Events();
    DelegatingParserListener q = new DelegatingParserListener(req.listener(ParserListener.class));
    // LF-only line ends are accepted and the line without a colon is skipped. Content-Length 20
    // cuts the 22-character body to a=1&b=x+y%21&c=zzzzz.
    q.addCommand(4, "out", "POST /v3/mail HTTP/1.1\nContent-Type: application/x-www-form-urlencoded\nbad line\n"
        + "Content-Length: 20\n\na=1&b=x+y%21&c=zzzzzzz", "mail");
    assertEquals("/v3/mail", q.getText(":path"));
    assertEquals("a=1&b=x+y%21&c=zzzzz", q.getText(":body"));
    assertTrue(req.calls.contains("onStartLine:4|out|POST /v3/mail HTTP/1.1"));
    assertTrue(req.calls.contains("onHeader:4|Content-Length|20|3|Content-Length: 20|\n|mail"), req.calls.toString());
    assertTrue(req.calls.contains("onLineCheck:0|1|[false]"));
    // Form values are decoded, + to a space and %21 to !.
    assertTrue(req.calls.contains("onValue:b=x y!"));
    // A request with no blank line after its headers, a non-numeric status code and a chunk size
    // that is not hex each throw.
    assertThrows(IpworksRuntimeException.class, () -> q.parseText("GET / HTTP/1.1\r\nHost: x\r\n"));
    assertThrows(IpworksRuntimeException.class, () -> q.parseText("HTTP/1.1 abc\r\n\r\n"));
    assertThrows(IpworksRuntimeException.class, () -> p.parseText("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nz\r\n"));
  }

  @Test
  void xmlStreamWrittenThroughFacade() {
    Events ev = new Events();
    StreamingParserFacade w = new StreamingParserFacade(ev.listener(StreamListener.class));
    // The first argument picks the kind of write: 1 with a name opens an element (a namespace
    // becomes xmlns), 2 adds an attribute, 8 a comment, and 1 with an empty name closes the
    // innermost open element.
    w.writeElement(1, "feed", "", "urn:f");
    w.writeElement(2, "n", "1", "");
    w.writeElement(8, "", " c ", "");
    w.writeElement(1, "title", "A & B", "");
    w.writeElement(1, "", "", "");
    w.writeText("<tail>");
    w.writeElement(1, "", "", "");
    StringBuilder out = new StringBuilder();
    // Every recorded write ends with its output after the last '|', so joining those tails
    // rebuilds the document.
    for (String c : ev.calls) out.append(c.substring(c.lastIndexOf('|') + 1));
    assertEquals("<feed xmlns=\"urn:f\" n=\"1\"><!-- c --><title>A &amp; B</title>&lt;tail&gt;</feed>", out.toString());
    assertEquals("&lt;a href=&quot;x&quot;&gt;", w.encodeValue("<a href=\"x\">"));
    // Once feed is closed nothing is open, so a further close throws and records error 300; kind 6
    // throws as well.
    assertThrows(IpworksRuntimeException.class, () -> w.writeElement(1, "", "", ""));
    assertTrue(ev.has("handleError:300|"));
    assertThrows(IpworksRuntimeException.class, () -> w.writeElement(6, "x", "", ""));
  }

  @Test
  void pathStackAndEventPump() throws Exception {
    PathStack s = new PathStack();
    // Twenty pushes with an empty name at index 3, which shows in the path as [1].
    for (int i = 0; i < 20; i++) s.push(i == 3 ? "" : "n" + i);
    assertTrue(s.toPath().startsWith("/n0/n1/n2/[1]/n4/"));
    s.pop();
    s.push("x");
    assertEquals("x", s.peek());
    // pop followed by push leaves the count at 20, with x on top.
    assertEquals(20, s.size());

    AppSession session = new AppSession();
    EventPump.pumpEvents(session); // off the dispatch thread and not forced: no queue yet
    assertNull(EventPump.eventQueue);
    // Called on the dispatch thread, pumpEvents creates the queue, a PumpEventQueue.
    java.awt.EventQueue.invokeAndWait(() -> EventPump.pumpEvents(session));
    assertTrue(EventPump.eventQueue instanceof PumpEventQueue);
    boolean[] ran = {false};
    java.awt.EventQueue.invokeAndWait(() -> {
      EventPump.eventQueue.postEvent(new java.awt.event.InvocationEvent(this, () -> ran[0] = true));
      EventPump.pumpEvents(session); // dispatches what waits, on this thread
      assertTrue(ran[0]);
    });
  }
}
