package MelroTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The extra properties of a metadata cache row (ExtraInfo): name=value lines, written by format, read by parse as name, value, ... */
class ExtraInfoParser {
  List<String> parse(String text) {
    List<String> properties = new ArrayList<>();
    for (String line : text == null ? new String[0] : text.split("\n")) {
      int eq = line.indexOf('=');
      if (eq > 0) {
        properties.add(line.substring(0, eq));
        properties.add(line.substring(eq + 1).replace("\\n", "\n"));
      }
    }
    return properties;
  }

  String format(Map<String, String> properties) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> property : properties == null ? Map.<String, String>of().entrySet() : properties.entrySet()) {
      text.append(property.getKey()).append('=').append(String.valueOf(property.getValue()).replace("\n", "\\n")).append('\n');
    }
    return text.toString();
  }
}
