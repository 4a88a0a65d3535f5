package MelroTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** The named values of one entry of a script (its summary, an output or an input): info:* and other:* attributes. */
public class ScriptInfo extends DataRow {
  public String get(String name, int index) {
    return getAt(name, index);
  }

  /** The names that start as the pattern does before its '*' ("info:*"), in the order they were set. */
  public String[] getKeys(String pattern) {
    String prefix = pattern.endsWith("*") ? pattern.substring(0, pattern.length() - 1).toLowerCase(java.util.Locale.ROOT) : null;
    List<String> keys = new ArrayList<>();
    for (String name : getNames()) {
      if (prefix == null ? name.equalsIgnoreCase(pattern) : name.startsWith(prefix)) {
        keys.add(name);
      }
    }
    return keys.toArray(new String[0]);
  }

  /** The definition a summary entry gives its script; null for other entries. */
  public ScriptDefinition getDefinition() {
    if (!"summary".equalsIgnoreCase(get("info:type"))) {
      return null;
    }
    ScriptDefinition definition = new ScriptDefinition();
    definition.title = StringUtils.valueOrDefault(get("info:title"), get("info:name"));
    definition.description = get("info:description");
    definition.methods = get("info:methods");
    definition.properties = get("info:properties");
    definition.operationName = get("info:operation");
    definition.attributes = new Hashtable<>();
    for (String key : getKeys("other:*")) {
      definition.attributes.put(key.substring(6), get(key));
    }
    return definition;
  }

  public ScriptDefinition getSpec() {
    return getDefinition();
  }
}
