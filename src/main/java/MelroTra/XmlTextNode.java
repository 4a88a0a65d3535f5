package MelroTra;

/** An attribute of an XmlNode: its name as written (with its prefix) and its value. */
public class XmlTextNode {
  private final String name;
  private final String value;

  XmlTextNode(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
