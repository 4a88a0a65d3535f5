/*
 * Wraps a ParserEngine that it creates with itself as the event sink, so engine events pass
 * through this class before reaching an optional caller-supplied listener. The constructors chain
 * to the three-argument form, which loads default engine settings. parseText, addCommand and
 * getText go through the engine and rethrow its checked IpworksException as the unchecked
 * IpworksRuntimeException.
 */
package MelroTra;

public class DelegatingParserListener
  implements ParserListener
{
  /**
   * May be null; each callback below then does nothing.
   */
  private ParserListener listener = null;
  private ParserEngine engine = null;
  
  public DelegatingParserListener()
  {
    this(null);
  }
  public DelegatingParserListener(ParserListener listener) {
    this(listener, null);
  }
  /**
   * Creates a new DelegatingParserListener.
   * 
   * @param  listener  The listener that receives all the parser events.
   * @param  shell     This is a reference to the object that will be used as a containing shell.
   */
  public DelegatingParserListener(ParserListener listener, Object shell)
  {
    this.listener = listener;
    try {
      // This object is passed as the engine's listener and, unless a shell is given, also as its
      // shell.
      engine = new ParserEngine(this, shell==null ? this : shell);
      // The setters below run with initializing set to true. Because the catch sits outside them,
      // a failing setter skips the remaining defaults, and initializing is still reset after the
      // try.
      engine.initializing = true;
      
      engine.setActive(false);
      engine.setMode(0);
      engine.setHost("");
      engine.setUser("");
      engine.setLevel(0);
      engine.setFlags(0);
      engine.setPath("");
      engine.setVerbose(false);
      engine.setPassword("");
      engine.setLanguage("us");
      engine.setOptions(0);

      engine.setTimeout(60);
    } catch (IpworksException ie) {
    }
    engine.initializing = false;
  }

  public void parseText(String text) {
    try {
      // The text is wrapped in a ConnectionCommand before sending, and engine failures surface
      // unchecked to the caller.
      engine.send(new ConnectionCommand(text));
    } catch (IpworksException ie) {
      throw new IpworksRuntimeException(ie);
    }
  }

  public void addCommand(int id, String direction, String text, String resource) {
    try {
      engine.send(new ConnectionCommand(id, direction, text, resource));
    } catch (IpworksException ie) {
      throw new IpworksRuntimeException(ie);
    }
  }

  /**
   * Reads a value by key from the engine rather than from any state held in this class.
   */
  public String getText(String key) {
    try {
      return engine.getValue(key);
    } catch (IpworksException ie) {
      throw new IpworksRuntimeException(ie);
    }
  }

  @Override
  public void onStatus(int status) {
    if (listener != null) listener.onStatus(status);
  }

  @Override
  public void onText(int textType, String text) {
    if (listener != null) listener.onText(textType, text);
  }

  @Override
  public void onLineCheck(int direction, int lineType, boolean[] lineSeverity) {
    if (listener != null) listener.onLineCheck(direction, lineType, lineSeverity);
  }

  @Override
  public void onStatusLine(String httpversion, String statuscode) {
    if (listener != null) listener.onStatusLine(httpversion, statuscode);
  }

  @Override
  public void onStartLine(int id, String direction, String startline) {
    if (listener != null) listener.onStartLine(id, direction, startline);
  }

  @Override
  public void onHeader(int id, String name, String value, long lineCount, String start, String end, String resource) {
    if (listener != null) listener.onHeader(id, name, value, lineCount, start, end, resource);
  }

  @Override
  public void onLineInfo(int direction, long lineCount, long location, int lineType) {
    if (listener != null) listener.onLineInfo(direction, lineCount, location, lineType);
  }

  @Override
  public void onContent(byte[] content, String fields, String contentType, String mime, boolean[] contentSeverity) {
    if (listener != null) listener.onContent(content, fields, contentType, mime, contentSeverity);
  }

  @Override
  public void onValue(String value) {
    if (listener != null) listener.onValue(value);
  }

  @Override
  public void onEnd(int direction) {
    if (listener != null) listener.onEnd(direction);
  }

  @Override
  public void onLine(int direction, long lineLength, int lineType, byte[] line) {
    if (listener != null) listener.onLine(direction, lineLength, lineType, line);
  }
}
