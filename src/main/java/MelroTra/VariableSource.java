package MelroTra;

import java.util.Map;

/** Named values the server offers a client: its system variables, or its databases. */
class VariableSource {
  private final Map<String, String> values;

  VariableSource(Map<String, String> values) {
    this.values = values;
  }

  public String[] getNames() {
    return values.keySet().toArray(new String[0]);
  }

  public String getValue(String name) {
    return values.get(name);
  }
}
