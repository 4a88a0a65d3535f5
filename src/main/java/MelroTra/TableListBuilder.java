package MelroTra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Collects the tables a provider answers with, in the order JDBC lists them (type, catalog, schema, name). */
public class TableListBuilder {
  private final List<TableInfo> tables = new ArrayList<>();

  public void add(TableInfo table) {
    tables.add(table);
  }

  public void sort() {
    Comparator<String> text = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);
    tables.sort(Comparator.comparing(TableInfo::getType, text).thenComparing(TableInfo::getCatalog, text)
        .thenComparing(TableInfo::getSchema, text).thenComparing(TableInfo::getName, text));
  }

  /** The tables as a list that takes more. */
  public List<TableInfo> toList() {
    return new ArrayList<>(tables);
  }

  public TableInfo[] toArray() {
    return tables.toArray(new TableInfo[0]);
  }

  public int count() {
    return tables.size();
  }

  public TableInfo get(int index) {
    return tables.get(index);
  }
}
