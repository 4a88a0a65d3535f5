package MelroTra;

import java.util.Vector;

/** The values that the JSON functions read: (json, path) picks the scalars at a path such as $.a.b or $.a[*]. */
final class JsonArgs {
  private JsonArgs() {
  }

  /** The first argument is JSON text, or a JsonQuery already read; the second the path ($ when left out). */
  static Vector<String> collectValues(Object[] args) throws Exception {
    JsonQuery query;
    if (args[0] instanceof JsonQuery) {
      query = (JsonQuery) args[0];
    } else {
      query = new JsonQuery(null);
      query.setInput(IntegerConverter.asString(args[0], ""));
    }
    return query.values(args.length > 1 ? IntegerConverter.asString(args[1], "$") : "$");
  }
}
