/*
 * Builds the table list: the given rows are kept as they are, then each type-2 script that is an
 * .rsd file with a definition and a title adds a row. Titles are compared in lower case through
 * one set, so a given row's title blocks a script of that title and the first script with a title
 * blocks later ones. A row is its type followed by name-value pairs.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Definitions of tables, each its type (TABLE, VIEW) then names and values: title, description, other:*. */
public class TableDefinitions {
  private final List<String[]> definitions = new ArrayList<>();

  /** The rows given, then a row for each built-in table script (.rsd) whose title they do not hold. */
  TableDefinitions(List<String[]> rows, ScriptRepository scripts) throws DateException {
    Set<String> titles = new HashSet<>();
    for (String[] row : rows) {
      definitions.add(row);
      // Pairs start at index 1; an unpaired last item is skipped.
      for (int i = 1; i + 1 < row.length; i += 2) {
        if (row[i].equalsIgnoreCase("title")) {
          titles.add(row[i + 1].toLowerCase(Locale.ROOT));
        }
      }
    }
    for (ScriptInfo script : scripts.listScriptsOfType(2)) {
      String file = script.get("rsb:filename");
      ScriptFileEntry entry = file.toLowerCase(Locale.ROOT).endsWith(".rsd") ? scripts.findScript(file, 2) : null;
      ScriptDefinition definition = entry == null ? null : scripts.load(entry).info.getDefinition();
      // titles.add returns false for a title already held, which skips the script.
      if (definition == null || definition.title == null || !titles.add(definition.title.toLowerCase(Locale.ROOT))) {
        continue;
      }
      String methods = definition.methods == null ? "" : definition.methods.toUpperCase(Locale.ROOT);
      // Empty methods, or methods holding POST, MERGE or DELETE, give TABLE; "GET" gives VIEW,
      // "GET,POST" gives TABLE.
      List<String> row = new ArrayList<>(List.of(methods.isEmpty() || methods.matches(".*(POST|MERGE|DELETE).*") ? "TABLE" : "VIEW",
          "title", definition.title, "description", definition.description == null ? "" : definition.description));
      for (java.util.Map.Entry<String, String> attribute : definition.attributes.entrySet()) {
        row.add("other:" + attribute.getKey());
        row.add(attribute.getValue());
      }
      definitions.add(row.toArray(new String[0]));
    }
  }

  public List<String[]> getDefinitions() {
    // Returns the list itself, not a copy.
    return definitions;
  }
}
