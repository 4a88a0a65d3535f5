package MelroTra;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** The values that the JSON functions read: (json, path) picks the scalars at a path such as $.a.b or $.a[*]. */
final class JsonArgs {
  private static final JsonFactory FACTORY = new JsonFactory();

  private JsonArgs() {
  }

  static Vector<String> collectValues(Object[] args) throws Exception {
    String json = IntegerConverter.asString(args[0], "");
    String path = args.length > 1 ? IntegerConverter.asString(args[1], "$") : "$";
    List<String> steps = new ArrayList<>();
    for (String step : path.replaceAll("^\\$\\.?", "").replace("[", ".[").split("\\.")) {
      if (!step.isEmpty()) {
        steps.add(step);
      }
    }
    Vector<String> values = new Vector<>();
    List<String> current = new ArrayList<>();
    List<Integer> indexes = new ArrayList<>();
    try (JsonParser parser = FACTORY.createParser(json)) {
      for (JsonToken token = parser.nextToken(); token != null; token = parser.nextToken()) {
        if (token == JsonToken.FIELD_NAME) {
          current.set(current.size() - 1, parser.currentName());
          continue;
        }
        if (!indexes.isEmpty() && indexes.get(indexes.size() - 1) >= 0 && !token.isStructEnd()) {
          int index = indexes.get(indexes.size() - 1);
          current.set(current.size() - 1, "[" + index + "]");
          indexes.set(indexes.size() - 1, index + 1);
        }
        if (token.isStructStart()) {
          current.add(null);
          indexes.add(token == JsonToken.START_ARRAY ? 0 : -1);
        } else if (token.isStructEnd()) {
          current.remove(current.size() - 1);
          indexes.remove(indexes.size() - 1);
        } else if (token.isScalarValue() && matches(steps, current)) {
          values.add(token == JsonToken.VALUE_NULL ? null : parser.getText());
        }
      }
    }
    return values;
  }

  /** True when the value's path lies at or below the wanted path; [*] matches any index. */
  private static boolean matches(List<String> steps, List<String> current) {
    if (current.size() < steps.size()) {
      return false;
    }
    for (int i = 0; i < steps.size(); i++) {
      String step = steps.get(i);
      if (!step.equals(current.get(i)) && !(step.equals("[*]") && current.get(i).startsWith("["))) {
        return false;
      }
    }
    return true;
  }
}
