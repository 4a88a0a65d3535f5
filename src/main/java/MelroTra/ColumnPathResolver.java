package MelroTra;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Reads the JSON text of one column of a result row by row and resolves the options' paths in it
 * (an object or array by its JSON text); the paths of the values met are collected as columns.
 */
abstract class ColumnPathResolver {
  private static final JsonFactory JSON = new JsonFactory();
  private final CommandResult result;
  private final int column;
  private final ResolverOptions options;
  private final Hashtable<String, int[]> columns = new Hashtable<>();
  private final Map<String, String> values = new HashMap<>();

  protected ColumnPathResolver(CommandResult result, int column, ResolverOptions options) {
    this.result = result;
    this.column = column;
    this.options = options;
  }

  protected abstract String normalizePath(String value);

  protected abstract void resetPath(boolean reset) throws Exception;

  protected abstract boolean isPathAtLevel(String name, int level);

  protected abstract String readValue(String name) throws Exception;

  protected abstract int getPathDepth();

  protected abstract String getPathPart(int index);

  protected abstract boolean[] parsePath(String type, String value);

  protected abstract void addColumn(String name, Hashtable<String, int[]> columnHash);

  protected String resolveValue(String name) {
    try {
      return readValue(name);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ComponentRuntimeException(e);
    }
  }

  /** The path of the first level parts of name, when the token met is an object or array (only those are parents). */
  protected String buildParentPath(String name, int level, boolean container) {
    List<String> parts = PathCursor.split(name);
    if (!container || parts == null || level < 0 || level > parts.size()) {
      return null;
    }
    StringBuilder b = new StringBuilder("$");
    for (int i = 0; i < level; i++) {
      appendPart(b, parts.get(i));
    }
    return b.toString();
  }

  /** Moves to the next row and resolves the paths in its column's JSON text. */
  public boolean next() throws Exception {
    values.clear();
    resetPath(true);
    if (!result.next()) {
      return false;
    }
    Object cell = result.getColumnValue(column);
    if (cell != null) {
      walk(cell.toString());
    }
    return true;
  }

  /** The value at path in the current row, or null. */
  public String getValue(String path) {
    return values.get(normalizePath(path));
  }

  /** The paths of the values met so far. */
  public String[] getColumns() {
    return new TreeSet<>(columns.keySet()).toArray(new String[0]);
  }

  private void walk(String json) throws Exception {
    List<String> names = new ArrayList<>();
    for (String p : options.getPaths()) {
      names.add(normalizePath(p));
    }
    // open objects and arrays: {location, next element index, start offset, names captured, is array}
    Deque<Object[]> open = new ArrayDeque<>();
    try (JsonParser p = JSON.createParser(json)) {
      for (JsonToken t; (t = p.nextToken()) != null;) {
        if (t == JsonToken.FIELD_NAME) {
          continue;
        }
        if (t.isStructEnd()) {
          Object[] f = open.pop();
          int end = (int) p.getTokenLocation().getCharOffset() + 1;
          for (Object name : (List<?>) f[3]) {
            values.put((String) name, json.substring((Integer) f[2], end));
          }
          continue;
        }
        StringBuilder at = new StringBuilder();
        Object[] parent = open.peek();
        if (parent == null) {
          at.append('$');
        } else if ((Boolean) parent[4]) {
          at.append(parent[0]).append('[').append((Integer) parent[1]).append(']');
          parent[1] = (Integer) parent[1] + 1;
        } else {
          appendPart(at.append(parent[0]), p.currentName());
        }
        boolean[] flags = parsePath(at.toString(), t == JsonToken.VALUE_STRING ? '"' + p.getText() + '"' : p.getText());
        List<String> captured = new ArrayList<>();
        for (String name : names) {
          String v = resolveValue(name);
          List<String> parts = PathCursor.split(name);
          if (v != null) {
            values.put(name, v);
          } else if (parts != null && isPathAtLevel(name, parts.size() + 1)) {
            captured.add(name);
          }
        }
        if (flags[0]) {
          open.push(new Object[] {at.toString(), 0, (int) p.getTokenLocation().getCharOffset(), captured,
              t == JsonToken.START_ARRAY});
        } else {
          StringBuilder b = new StringBuilder("$");
          for (int i = 0; i < getPathDepth(); i++) {
            appendPart(b, getPathPart(i));
          }
          addColumn(b.toString(), columns);
        }
      }
    }
  }

  private static void appendPart(StringBuilder b, String part) {
    if (part.startsWith("[") && part.endsWith("]")) {
      b.append(part);
    } else if (!part.matches("[\\w$#@-]+")) {
      b.append("['").append(part).append("']");
    } else {
      b.append('.').append(part);
    }
  }
}
