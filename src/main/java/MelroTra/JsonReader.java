/*
 * Holds a Jackson tree of one JSON text and a cursor on one of its nodes. parse builds the tree
 * from the text given to setInput and puts the cursor on the root. setXPath moves the cursor by
 * path, and the getters report the node under it. setConfig only changes how getValue writes
 * strings. setXPath and the getters depend on a parse first, because before one the root is null
 * and every path fails.
 */
package MelroTra;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.Iterator;
import java.util.Map;

// Reads a JSON text and walks it by path: "$" is the root, ".name" a field, ".[n]" the n-th child of an array or object.
class JsonReader {
   private static final ObjectMapper MAPPER = new ObjectMapper();

   private String input;
   private boolean decodeStrings;
   private com.fasterxml.jackson.databind.JsonNode root;
   private com.fasterxml.jackson.databind.JsonNode node;
   private String name = "";

   //StringProcessingOptions=1: getValue gives a string unquoted and unescaped, not as its JSON text
   void setConfig(String setting) {
      // Only a setting with this name, matched case-insensitively, is taken; any other is ignored,
      // and any value but 1 turns decoding off.
      int eq = setting.indexOf('=');
      if (eq > 0 && setting.substring(0, eq).trim().equalsIgnoreCase("StringProcessingOptions")) {
         decodeStrings = setting.substring(eq + 1).trim().equals("1");
      }
   }

   void setInput(String input) {
      this.input = input;
   }

   void parse() throws DateException {
      try {
         root = MAPPER.readTree(input);
      }
      catch (JsonProcessingException e) {
         throw ErrorFactory.create(ErrorCode.DATA_SOURCE, e, "Invalid JSON: " + e.getOriginalMessage());
      }
      // Each parse puts the cursor back on the root, with no name.
      node = root;
      name = "";
   }

   void setXPath(String path) throws DateException {
      com.fasterxml.jackson.databind.JsonNode at = root;
      String atName = "";
      String[] steps = path.split("\\.");
      // Starting at 1 skips the "$" step. An index must be its own step, so "$.a.[0]" reads the
      // first child of a, while "$.a[0]" looks for a field named a[0].
      for (int i = 1; i < steps.length && at != null; i++) {
         String step = steps[i];
         if (step.startsWith("[") && step.endsWith("]")) {
            int index = Integer.parseInt(step.substring(1, step.length() - 1));
            atName = "";
            // On an object, [n] walks the fields in order to the n-th one and takes its key as the
            // name; past the last field it yields null.
            if (at.isObject()) {
               Iterator<Map.Entry<String, com.fasterxml.jackson.databind.JsonNode>> fields = at.fields();
               for (int f = 0; f < index && fields.hasNext(); f++) {
                  fields.next();
               }
               Map.Entry<String, com.fasterxml.jackson.databind.JsonNode> field = fields.hasNext() ? fields.next() : null;
               at = field == null ? null : field.getValue();
               atName = field == null ? "" : field.getKey();
            }
            else {
               at = at.get(index);
            }
         }
         else {
            at = at.get(step);
            atName = step;
         }
      }
      // A failed path throws and leaves the earlier cursor and name unchanged.
      if (at == null) {
         throw ErrorFactory.create(ErrorCode.DATA_SOURCE, "No JSON element at the path " + path);
      }
      node = at;
      name = atName;
   }

   int getChildCount() {
      return node.size();
   }

   //0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null
   int getNodeType() {
      return node.isObject() ? 0 : node.isArray() ? 1 : node.isTextual() ? 2 : node.isNumber() ? 3 : node.isBoolean() ? 4 : 5;
   }

   String getName() {
      return name;
   }

   String getValue() {
      // toString gives the JSON text, so without decoding a string keeps its quotes and escapes.
      return decodeStrings && node.isTextual() ? node.asText() : node.toString();
   }
}
