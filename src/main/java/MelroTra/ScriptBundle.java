package MelroTra;

import java.util.List;

/** A script read: its summary (info), its entries (summary, outputs, inputs) and its XML tree (root). */
public class ScriptBundle {
  public final ScriptInfo info;
  public final XmlNode root;
  final List<ScriptInfo> entries;

  public ScriptBundle(ScriptInfo info, XmlNode root, List<ScriptInfo> entries) {
    this.info = info;
    this.root = root;
    this.entries = entries;
  }

  public ScriptInfo getInfo() {
    return info;
  }
}
