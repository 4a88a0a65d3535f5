package MelroTra;

/** A cached answer of a table listing: its tables, handed out as a fresh array each time. */
final class ColumnCacheEntry {
  private final TableInfo[] tables;

  ColumnCacheEntry(TableInfo[] tables) {
    this.tables = tables.clone();
  }

  TableInfo[] toArray() {
    return tables.clone();
  }
}
