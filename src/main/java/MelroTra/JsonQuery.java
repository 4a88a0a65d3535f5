package MelroTra;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** A JSON document read with jackson-core and queried by path ($.a.b, $.a[0], $.a[*]). */
class JsonQuery {
  private static final JsonFactory FACTORY = new JsonFactory();

  private final Map<String, String> settings = new HashMap<>();
  private boolean buildDom;
  private String input;
  /** The document's scalars as (path steps, text) pairs, kept between queries when buildDom is set. */
  private List<Object[]> dom;

  JsonQuery(Object owner) {
  }

  void reset() {
    input = null;
    dom = null;
  }

  void setBuildDom(boolean buildDom) {
    this.buildDom = buildDom;
  }

  /** Takes a Name=Value setting (CacheContent=False: the text is dropped once the DOM is built). */
  void config(String setting) {
    int equals = setting.indexOf('=');
    settings.put(setting.substring(0, equals).trim().toLowerCase(), setting.substring(equals + 1).trim());
  }

  void setInput(String input) {
    this.input = input;
    this.dom = null;
  }

  /** The scalar values at or below the path, in document order. */
  Vector<String> values(String path) throws Exception {
    List<String> steps = new ArrayList<>();
    for (String step : path.replaceAll("^\\$\\.?", "").replace("[", ".[").split("\\.")) {
      if (!step.isEmpty()) {
        steps.add(step);
      }
    }
    List<Object[]> scalars = dom != null ? dom : parse();
    if (buildDom) {
      dom = scalars;
      if ("false".equalsIgnoreCase(settings.get("cachecontent"))) {
        input = null;
      }
    }
    Vector<String> values = new Vector<>();
    for (Object[] scalar : scalars) {
      if (matches(steps, (String[]) scalar[0])) {
        values.add((String) scalar[1]);
      }
    }
    return values;
  }

  private List<Object[]> parse() throws Exception {
    List<Object[]> scalars = new ArrayList<>();
    List<String> current = new ArrayList<>();
    List<Integer> indexes = new ArrayList<>();
    try (JsonParser parser = FACTORY.createParser(input == null ? "" : input)) {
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
        } else if (token.isScalarValue()) {
          scalars.add(new Object[] { current.toArray(new String[0]), token == JsonToken.VALUE_NULL ? null : parser.getText() });
        }
      }
    }
    return scalars;
  }

  /** True when the value's path lies at or below the wanted path; [*] matches any index. */
  private static boolean matches(List<String> steps, String[] current) {
    if (current.length < steps.size()) {
      return false;
    }
    for (int i = 0; i < steps.size(); i++) {
      String step = steps.get(i);
      if (!step.equals(current[i]) && !(step.equals("[*]") && current[i].startsWith("["))) {
        return false;
      }
    }
    return true;
  }
}
