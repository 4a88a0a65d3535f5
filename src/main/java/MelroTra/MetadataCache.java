/*
 * Keeps metadata answers as object arrays in a map supplied by the caller and keyed by string, and
 * runs a small subset of SQL against cached table rows stored in the same map. Each row is a
 * case-insensitive map from column to value, and all rows of a table live as one array under
 * MetadataCacheKey.create("table", name). Each put records the time of the change, which
 * getLastModified reports.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A store of the metadata a reader read, by the arguments it was read with (MetadataCacheKey). */
abstract class MetadataCache {
  private final Map<String, Object[]> entries;
  private long lastModified;

  protected MetadataCache(Map<String, Object[]> entries) {
    this.entries = entries;
  }

  /** A copy of the kept answer; null when none is kept. */
  Object[] get(String key) {
    Object[] value = entries.get(key);
    // Arrays are cloned on the way in and out, so callers cannot change the stored array; its
    // elements are shared.
    return value == null ? null : value.clone();
  }

  void put(String key, Object[] value) {
    entries.put(key, value.clone());
    lastModified = System.currentTimeMillis();
  }

  long getLastModified() {
    return lastModified;
  }

  /** Runs a statement of a metadata cache table (INSERT, DELETE, SELECT ... WHERE c = v AND ... ORDER BY) on the rows kept of it. */
  @SuppressWarnings("unchecked")
  CommandResult execute(QualifiedName2 query, ParameterList parameters) throws Exception {
    ProcedureDefinition2 statement = query.getStatement();
    String key = MetadataCacheKey.create("table", statement.getTableName());
    // Locking the map makes each statement's read, change and write of the row array a single step
    // against other execute calls.
    synchronized (entries) {
      List<Object> rows = new ArrayList<>(Arrays.asList(entries.getOrDefault(key, new Object[0])));
      if (statement instanceof InsertStatement) {
        Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (NamedParameter argument : statement.getArguments()) {
          // Each INSERT argument becomes a column; the row map ignores case, so names that differ
          // only in case overwrite one another.
          row.put(argument.getName(), value(argument.getValue(), parameters));
        }
        rows.add(row);
        put(key, rows.toArray());
        return new RowListResult(1);
      }
      List<Map<String, Object>> found = new ArrayList<>();
      for (Object row : rows) {
        // DELETE and SELECT share this filter.
        if (matches(statement.getWhereClause(), (Map<String, Object>) row, parameters)) {
          found.add((Map<String, Object>) row);
        }
      }
      if (statement instanceof DeleteStatement) {
        rows.removeAll(found);
        put(key, rows.toArray());
        return new RowListResult(found.size());
      }
      SelectStatement select = (SelectStatement) statement;
      for (OrderByItem item : select.getOrderBy()) {
        // Each ORDER BY column sorts the matches numerically by intValue; a null or non-Number
        // value throws.
        found.sort((a, b) -> Integer.compare(((Number) a.get(item.getColumnName())).intValue(), ((Number) b.get(item.getColumnName())).intValue()));
      }
      ColumnInfo2[] columns = new ColumnInfo2[select.getColumns().size()];
      for (int i = 0; i < columns.length; i++) {
        // Select items must be plain column references; cells are read by column name, and a
        // missing column gives null.
        columns[i] = new ColumnInfo2(((ColumnRef) select.getColumns().get(i)).getColumnName(), null);
      }
      List<Object[]> values = new ArrayList<>();
      for (Map<String, Object> row : found) {
        Object[] cells = new Object[columns.length];
        for (int i = 0; i < cells.length; i++) {
          cells[i] = row.get(columns[i].getName());
        }
        values.add(cells);
      }
      return new RowListResult(columns, values);
    }
  }

  private static boolean matches(Expression where, Map<String, Object> row, ParameterList parameters) throws Exception {
    if (where instanceof LogicalCondition) {
      // A logical condition matches when both of its sides match, and a missing WHERE matches
      // every row; any other expression kind matches none.
      return matches(((LogicalCondition) where).getLeft(), row, parameters) && matches(((LogicalCondition) where).getRight(), row, parameters);
    }
    if (where instanceof Comparison) {
      Object left = row.get(((ColumnRef) ((Comparison) where).getLeft()).getColumnName());
      Object right = value(((Comparison) where).getRight(), parameters);
      // Values compare as strings with case ignored, so 5 matches '5'; a null on either side never
      // matches.
      return left != null && right != null && left.toString().equalsIgnoreCase(right.toString());
    }
    return where == null;
  }

  /** A constant's value, or the value given for a named parameter (@name). */
  private static Object value(Expression expression, ParameterList parameters) throws DateException {
    ParameterValue parameter = (ParameterValue) expression;
    // A constant returns its own value; an input parameter takes the value of the first given
    // parameter whose name matches, case ignored.
    if (!parameter.isInput()) {
      return parameter.getValue().getValue();
    }
    for (PositionalParameter given : parameters) {
      if (given.getName().equalsIgnoreCase(parameter.getName())) {
        return given.getValue();
      }
    }
    throw new DateException("SQL", "No value was given for the parameter {0}.", parameter.getName());
  }
}
