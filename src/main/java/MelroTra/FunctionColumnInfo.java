/*
 * Holds the catalog, schema and table of an index, with one column's name and ordinal and the
 * index's flags, type and sort order, all fixed at construction. getProperties is the only method
 * that computes anything: it pairs up a flat list of alternating names and values into a map.
 */
package MelroTra;

import java.util.List;

/** A column of an index of a table: the index's name, uniqueness, type, sort order and the column's place in it. */
public class FunctionColumnInfo {
  private final String catalog;
  private final String schema;
  private final String table;
  private final String indexName;
  private final String columnName;
  private final boolean unique;
  private final boolean primary;
  private final int type;
  private final String sortOrder;
  private final int ordinal;
  /**
   * Alternating name, value entries as the constructor got them; elements may be of any type,
   * since getProperties turns each into text.
   */
  private final List<?> properties;

  public FunctionColumnInfo(String catalog, String schema, String table, String indexName, String columnName, boolean unique,
      boolean primary, int type, String sortOrder, int ordinal, List<?> properties) {
    this.catalog = catalog;
    this.schema = schema;
    this.table = table;
    this.indexName = indexName;
    this.columnName = columnName;
    this.unique = unique;
    this.primary = primary;
    this.type = type;
    this.sortOrder = sortOrder;
    this.ordinal = ordinal;
    this.properties = properties;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getTable() {
    return table;
  }

  public String getIndexName() {
    return indexName;
  }

  public String getColumnName() {
    return columnName;
  }

  public boolean isUnique() {
    return unique;
  }

  public boolean isPrimary() {
    return primary;
  }

  public int getType() {
    return type;
  }

  public String getSortOrder() {
    return sortOrder;
  }

  public int getOrdinal() {
    return ordinal;
  }

  /** The properties by name (from the name, value list). */
  public java.util.Map<String, String> getProperties() {
    java.util.Map<String, String> map = new java.util.LinkedHashMap<>();
    // Walks the list two at a time and stops when no value follows a name, so [a, 1, b] yields
    // {a=1} and drops b. A null list gives an empty map, and a repeated name keeps its last value
    // in its first place.
    for (int i = 0; properties != null && i + 1 < properties.size(); i += 2) {
      map.put(String.valueOf(properties.get(i)), String.valueOf(properties.get(i + 1)));
    }
    return map;
  }
}
