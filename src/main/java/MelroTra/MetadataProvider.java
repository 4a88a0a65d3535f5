package MelroTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The tables and columns of a connection's scripts, as its metadata provider chain (RemotingDataSource.getProvider) answers them. */
public class MetadataProvider {
  protected final RemotingDataSource dataSource;

  public MetadataProvider(RemotingDataSource dataSource) {
    this.dataSource = dataSource;
  }

  /** The tables shown: only tableName when given, only of the type (TABLE, VIEW) when given, named as the search pattern (% _) says. */
  public TableInfo[] getTables(String tableName, String type, String searchPattern) throws Exception {
    List<TableInfo> tables = new ArrayList<>();
    for (TableInfo info : dataSource.getProvider().getTables(null, null, tableName, type == null ? null : new String[] { type })) {
      if (!info.isHidden() && (searchPattern == null || info.getName().toLowerCase(Locale.ROOT)
          .matches(searchPattern.toLowerCase(Locale.ROOT).replace(".", "\\.").replace("%", ".*").replace("_", ".")))) {
        tables.add(info);
      }
    }
    return tables.toArray(new TableInfo[0]);
  }

  /** The columns of the table's script, without its input (pseudo) columns; none when it has no script. */
  public ColumnInfo2[] getColumns(String parent, String schema, String tableName) throws Exception {
    List<ColumnInfo2> columns = new ArrayList<>();
    for (ColumnInfo2 column : dataSource.getProvider().getColumns(parent, schema, tableName, null)) {
      if (!StringUtils.toBoolean(column.getProperty("IsPseudoColumn"), false)) {
        columns.add(column);
      }
    }
    return columns.toArray(new ColumnInfo2[0]);
  }
}
