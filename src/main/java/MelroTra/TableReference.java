package MelroTra;

import java.util.List;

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
      List<String> names = columnNames(item);
      if (names == null || found >= 0 && names.contains(column.getColumnName().toLowerCase())) {
        return -1;
      }
      if (names.contains(column.getColumnName().toLowerCase())) {
        found = i;
      }
    }
    return found;
  }

  /** The lower-case column names of an item; null when they are not known. */
  private List<String> columnNames(MetadataOptions item) {
    List<String> names = new ArgList<>();
    if (item.getSelect() != null) {
      CompoundStatement query = item.getSelect();
      while (query instanceof UnionQuery) {
        query = ((UnionQuery) query).getLeft();
      }
      for (Expression column : ((SelectStatement) query).getColumns()) {
        if (column instanceof AllColumns) {
          return null;
        }
        names.add(column.getLabel().toLowerCase());
      }
      return names;
    }
    ColumnInfo2[] columns = null;
    try {
      columns = context.getColumns(item.getCatalog() != null ? item.getCatalog() : catalog, item.getSchema(), item.getTable());
    } catch (Exception e) {
      // a table the data source cannot describe: its columns are not known
    }
    if (columns == null) {
      return null;
    }
    for (ColumnInfo2 column : columns) {
      names.add(column.getName().toLowerCase());
    }
    return names;
  }
}
