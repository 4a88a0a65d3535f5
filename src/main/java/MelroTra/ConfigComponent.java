/*
 * Keeps named settings in a case-insensitive map that config strings read or write, converting
 * text to the type already stored and reporting each change to its listener. Writes through the
 * typed setters or configure are accepted only for names already present unless initializing is
 * set; reading a byte-array setting also sends its bytes to the listener's onData before returning
 * them as UTF-8 text.
 */
package MelroTra;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

/** Settings by config strings: "Name=Value" sets (names without regard to case), "Name" reads; unknown names are an error. */
class ConfigComponent {
  /**
   * While true, set may add names not yet known and sends no status event.
   */
  boolean initializing;
  private final ConfigListener events;
  private final TreeMap<String, Object> settings = new TreeMap<String, Object> (String.CASE_INSENSITIVE_ORDER);

  ConfigComponent (ConfigListener events, Object owner)
  {
    this.events = events;
  }

  void setActive (boolean v) throws IpworksException { set ("Active", v); }
  void setCommand (String v) throws IpworksException { set ("Command", v); }
  void setCommandData (byte[] v) throws IpworksException { set ("CommandData", v); }
  void setHeaders (String v) throws IpworksException { set ("Headers", v); }
  void setStatusLine (String v) throws IpworksException { set ("StatusLine", v); }
  void setStatus (String v) throws IpworksException { set ("Status", v); }
  void setResponseData (byte[] v) throws IpworksException { set ("ResponseData", v); }
  void setResponseText (String v) throws IpworksException { set ("ResponseText", v); }
  void setErrorText (String v) throws IpworksException { set ("ErrorText", v); }

  private void set (String name, Object value) throws IpworksException
  {
    if (!initializing && !settings.containsKey (name))
      throw new IpworksException (101, "Unknown setting: " + name);
    Object old = settings.get (name);
    // Text given for a setting that holds bytes or a Boolean is converted to match, so "Active=
    // true" stores Boolean.TRUE after trimming; other values are stored as given.
    if (value instanceof String && (old instanceof byte[]))
      value = ((String) value).getBytes (StandardCharsets.UTF_8);
    else if (value instanceof String && old instanceof Boolean)
      value = Boolean.valueOf (((String) value).trim ());
    settings.put (name, value);
    if (!initializing)
      events.onStatus (0, settings.floorKey (name) + "=" + text (value));
  }

  private static String text (Object value)
  {
    return value instanceof byte[] ? new String ((byte[]) value, StandardCharsets.UTF_8) : String.valueOf (value);
  }

  String configure (String setting) throws IpworksException
  {
    int eq = setting.indexOf ('=');
    if (eq >= 0)
    {
      // Only the name is trimmed; the value keeps its surrounding spaces unless set converts it.
      set (setting.substring (0, eq).trim (), setting.substring (eq + 1));
      return "";
    }
    String name = setting.trim ();
    if (!settings.containsKey (name))
      throw new IpworksException (101, "Unknown setting: " + name);
    Object value = settings.get (name);
    if (value instanceof byte[])
      events.onData (settings.floorKey (name), (byte[]) value);
    return text (value);
  }
}
