package MelroTra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The base of the data sources that a connection reads its tables from: their settings and flags; by itself it has no tables. */
abstract class BaseDataSource implements ConnectionProperties {
  private final Map<String, String> settings = new LinkedHashMap<>();
  private final ParameterMap flags;

  protected BaseDataSource() {
    this(Collections.emptyMap(), new ParameterMap());
  }

  protected BaseDataSource(Map<String, String> settings, ParameterMap flags) {
    for (Map.Entry<String, String> entry : settings.entrySet()) {
      this.settings.put(ConnectionContext.normalizeName(entry.getKey()), entry.getValue());
    }
    this.flags = flags;
  }

  public Map<String, String> getSettings() {
    return Collections.unmodifiableMap(settings);
  }

  @Override
  public String getProperty(String name) {
    return settings.get(ConnectionContext.normalizeName(name));
  }

  @Override
  public boolean getBoolean(ConnectionProperty flag, boolean defaultValue) {
    return flags.getBoolean(flag, defaultValue);
  }

  @Override
  public String getString(ConnectionProperty flag, String defaultValue) {
    return flags.getString(flag, defaultValue);
  }

  @Override
  public String[] getStringArray(ConnectionProperty flag, String[] defaultValue) {
    return flags.getStringArray(flag, defaultValue);
  }

  /** The columns of a table; null when there is no such table. */
  public ColumnInfo2[] getColumns(QueryContext query, String catalog, String schema, String table) throws Exception {
    return null;
  }

  /** The rows of a table of the FROM clause. */
  public RowListResult scan(QueryContext query, MetadataOptions table) throws Exception {
    if (StatementRunner.DUMMY_TABLE.equals(table.getTable())) {
      List<Object[]> rows = new ArrayList<>();
      rows.add(new Object[0]);
      return new RowListResult(new ColumnInfo2[0], rows);
    }
    throw new DateException("SQL", "The table [{0}] does not exist.", table.getTable());
  }

  @Override
  public int getCount(String name) {
    return getProperty(name) == null ? 0 : 1;
  }

  @Override
  public String getPropertyAt(String name, int index) {
    return index == 0 ? getProperty(name) : null;
  }

  /** The value of an engine flag (a class, for TestConnectionOp); null when unset. */
  public Object getObject(ConnectionProperty flag) {
    return flags.getObject(flag);
  }
}
