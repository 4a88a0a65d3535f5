package MelroTra;

/** A script file found for a name: its file name, the folder it is in, its source (1 = Location folder, 2 = built-in) and its text up to the summary. */
public class ScriptFileEntry {
  public final String name;
  public final String location;
  public final int sourceType;
  public final String headerText;

  public ScriptFileEntry(String name, String location, int sourceType, String headerText) {
    this.name = name;
    this.location = location;
    this.sourceType = sourceType;
    this.headerText = headerText;
  }
}
