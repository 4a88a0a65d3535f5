package MelroTra;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Tells which FROM item of a select a column belongs to: by its qualifier, else by the columns each item has. */
final class TableReference {
  private final String catalog;
  private final QueryContext context;

  /** Tables without a catalog are looked up in the given one; null is the connection's default. */
  TableReference(String catalog, QueryContext context) {
    this.catalog = catalog;
    this.context = context;
  }

  /** The position of the column's item in items; -1 when it is none of them or cannot be told. */
  int indexOf(ColumnRef column, List<MetadataOptions> items) {
    int found = -1;
    for (int i = 0; i < items.size(); i++) {
      MetadataOptions item = items.get(i);
      if (column.getTable() != null) {
        if (column.getTable().equalsIgnoreCase(item.getQualifier())) {
          return i;
        }
        continue;
      }
      Set<String> names = columnNames(item);
      if (names == null || found >= 0 && names.contains(column.getColumnName().toUpperCase(Locale.ROOT))) {
        return -1;
      }
      if (names.contains(column.getColumnName().toUpperCase(Locale.ROOT))) {
        found = i;
      }
    }
    return found;
  }

  /** The upper-case column names of an item; null when they are not known. */
  private Set<String> columnNames(MetadataOptions item) {
    try {
      if (item.isTableReference() && item.getCatalog() == null && catalog != null) {
        item = MetadataOptions.create(catalog, item.getSchema(), item.getTable()).build();
      }
      Set<String> names = ClauseReplacer.columnsOf(item, context);
      return names.isEmpty() ? null : names;
    } catch (Exception e) {
      return null; // a table the data source cannot describe
    }
  }
}
