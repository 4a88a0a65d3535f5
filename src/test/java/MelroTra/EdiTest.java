/*
 * Sends EDI documents to an in-process HTTP server on loopback and checks what arrives: a
 * multipart form with its version and receipt fields, and a raw post with its own content type.
 * Response headers and body surface as events and as the receiptdata property, and an HTTP 500
 * becomes an exception carrying the status. The second test drives a schema node's occurrence
 * checks and compares the code, acknowledgement value and text of each reported error.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EdiTest {
  @Test
  void gisbPostReachesLoopbackServer() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    List<String> got = new ArrayList<>();
    // Records the method, content type, partner header and body of each request, and answers 500
    // with "bad" whenever the URL has a query string.
    server.createContext("/edm", ex -> {
      got.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
          + ex.getRequestHeaders().getFirst("X-Trading-Partner") + "\n" + new String(ex.getRequestBody().readAllBytes()));
      byte[] reply = (ex.getRequestURI().getQuery() != null ? "bad" : "receipt ok").getBytes();
      ex.getResponseHeaders().add("X-Receipt", "1");
      ex.sendResponseHeaders(ex.getRequestURI().getQuery() != null ? 500 : 200, reply.length);
      ex.getResponseBody().write(reply);
      ex.close();
    });
    server.start();
    try {
      Events events = new Events();
      GisbSender sender = new GisbSender(events.listener(GisbListener.class));
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/edm";
      // Mode 0 posts a multipart form, and the extra header line is sent as a request header.
      sender.sendWithMetadata(0, url, "X-Trading-Partner: 123456789", "ISA*00*~GS*PO~");
      String req = got.get(0);
      assertTrue(req.startsWith("POST multipart/form-data; boundary="), req);
      assertTrue(req.contains(" 123456789\n"));
      assertTrue(req.contains("name=\"version\"\r\n\r\n1.6\r\n"));
      assertTrue(req.contains("name=\"receipt_report_type\"\r\n\r\ngisb-acknowledgement-receipt"));
      assertTrue(req.contains("filename=\"input-data\"\r\nContent-Type: application/octet-stream\r\n\r\nISA*00*~GS*PO~\r\n--"));
      assertEquals("receipt ok", sender.getProperty("receiptdata"));
      // Response header names arrive lowercased in the header event.
      assertTrue(events.has("onHeader:x-receipt|1"), events.calls.toString());
      assertTrue(events.has("onDocument:receipt|receipt ok"));

      // sendText reuses the URL from the previous send.
      sender.sendText("ST*850~"); // the same URL, as a form
      sender.sendWithMetadata(1, "", "", "ST*855~");
      assertTrue(got.get(1).contains("octet-stream\r\n\r\nST*850~\r\n--"), got.get(1));
      // Mode 1 with an empty URL and headers posts the raw data with the EDI content type, and the
      // absent partner header prints as null.
      assertEquals("POST application/edi-x12 null\nST*855~", got.get(2));

      IpworksRuntimeException e = assertThrows(IpworksRuntimeException.class, () -> sender.sendWithMetadata(1, url + "?fail", "", "x"));
      assertEquals(500, ((IpworksException) e.getCause()).getCode());
      // After a failure the response body is still stored, and the property name is matched
      // regardless of case.
      assertEquals("bad", sender.getProperty("ReceiptData"));
      assertThrows(IpworksRuntimeException.class, () -> new GisbSender().sendText("no url"));
    } finally {
      server.stop(0);
    }
  }

  @Test
  void schemaOccurrenceErrors() {
    List<String> errors = new ArrayList<>();
    // Keeps the code, acknowledgement value and message of each error, and ignores the other
    // arguments.
    SchemaErrorHandler h = (code, msg, line, seg, ref, ack, note, pos, l, c) -> errors.add(code + " " + ack + " " + msg);
    SchemaNode loop = new SchemaNode();
    // reset(2) makes the node report as a loop, while the segment node below, never reset, reports
    // as a segment.
    loop.reset(2);
    loop.setName("N1");
    // The second argument is the occurrence count: 1 is allowed, 2 exceeds and 0 falls short of
    // the limit of 1 shown in the messages.
    loop.checkOccurrences(h, 1, 4, "N1", 0, 0); // within bounds
    loop.checkOccurrences(h, 2, 5, "N1", 0, 0);
    loop.checkOccurrences(h, 0, 6, "N1", 0, 0);
    // A missing loop reports code 31 along with the segment being processed, while a missing
    // segment reports code 30.
    loop.reportMissing(h, 7, "PO1", 0, 0);
    SchemaNode segment = new SchemaNode();
    segment.setName("BEG");
    segment.reportMissing(h, 8, "", 0, 0);
    segment.checkOccurrences(h, 2, 9, "BEG", 0, 0);
    assertEquals(List.of(
        "32 4 Loop N1 has more occurrences that allowed by schema (1)",
        "33 I7 Loop N1 has fewer occurrences that allowed by schema (1)",
        "31 I7 The loop N1 with tag  is required, but was not found.(Error processing segment: PO1)",
        "30 3 The segment BEG with tag  is required, but was not found.",
        "32 5 Segment BEG has more occurrences that allowed by schema (1)"), errors);
  }
}
