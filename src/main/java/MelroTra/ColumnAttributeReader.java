package MelroTra;

import java.util.Hashtable;
import java.util.Map;

/** Reads the attributes of a sys_* script's row (catalog, schema, table, column, procedure) as name/value pairs. */
public class ColumnAttributeReader {
  private final ReaderOptions options;
  private final String[] keys;
  private final AttributeFilter filter;

  public ColumnAttributeReader() {
    this(new ReaderOptions(), null, null);
  }

  /** keys: the names the listing reads into fields, left out as the options' names are. */
  public ColumnAttributeReader(ReaderOptions options, String[] keys, AttributeFilter filter) {
    this.options = options == null ? new ReaderOptions() : options;
    this.keys = keys == null ? new String[0] : keys;
    this.filter = filter;
  }

  public ColumnOptions read(ResultRow row) {
    return read(row, null);
  }

  /** The row's attributes, then the hint's (which win over the row's of the same name). */
  public ColumnOptions read(ResultRow row, Hashtable hint) {
    ColumnOptions attributes = new ColumnOptions();
    for (String name : row.getColumnNames()) {
      String value = row.getString(name);
      if (options.isField(name) || java.util.Arrays.stream(keys).anyMatch(name::equalsIgnoreCase) || hint != null && hint.containsKey(name)
          || (filter == null ? value == null : !filter.accepts(name, value))) {
        continue;
      }
      attributes.add(name);
      attributes.add(value);
    }
    if (hint != null) {
      for (Object entry : hint.entrySet()) {
        attributes.add(String.valueOf(((Map.Entry) entry).getKey()));
        attributes.add(String.valueOf(((Map.Entry) entry).getValue()));
      }
    }
    return attributes;
  }

  public void close() {
  }
}
