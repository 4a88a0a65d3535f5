package MelroTra;

import java.util.Hashtable;

/** What a script's summary says of its table or procedure: title, description, methods, and its other:* attributes without the prefix. */
public class ScriptDefinition {
  public String title;
  public String description;
  public String methods;
  public String properties;
  public String operationName;
  public Hashtable<String, String> attributes;
}
