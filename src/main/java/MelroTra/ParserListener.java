package MelroTra;

/** Receives the events of an HTTP message parse; direction is 0 for a request, 1 for a response. */
public interface ParserListener {
  // a response's status code
  void onStatus(int status);
  // a textual body: 1 and its text
  void onText(int textType, String text);
  // a malformed line; set lineSeverity[0] to fail the parse, else the line is skipped
  void onLineCheck(int direction, int lineType, boolean[] lineSeverity);
  void onStatusLine(String httpversion, String statuscode);
  void onStartLine(int id, String direction, String startline);
  // start: the raw header line; end: its line ending
  void onHeader(int id, String name, String value, long lineCount, String start, String end, String resource);
  // lineType 0 start line, 1 header, 2 the blank line; location is the line's offset
  void onLineInfo(int direction, long lineCount, long location, int lineType);
  // fields: the content type's parameters; mime: its type/subtype; contentSeverity[0]: the body is shorter than announced
  void onContent(byte[] content, String fields, String contentType, String mime, boolean[] contentSeverity);
  // a name=value field of a form-encoded body, decoded
  void onValue(String value);
  void onEnd(int direction);
  void onLine(int direction, long lineLength, int lineType, byte[] line);
}
