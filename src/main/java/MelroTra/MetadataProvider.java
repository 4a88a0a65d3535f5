package MelroTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The tables and columns of a connection's table scripts (.rsd): the Location folder's, then the built-in ones. */
public class MetadataProvider {
  protected final RemotingDataSource dataSource;

  public MetadataProvider(RemotingDataSource dataSource) {
    this.dataSource = dataSource;
  }

  /** The scripts' tables: only tableName when given, only of the type (TABLE, VIEW) when given, named as the search pattern (% _) says. */
  public TableInfo[] getTables(String tableName, String type, String searchPattern) throws Exception {
    List<TableInfo> tables = new ArrayList<>();
    java.util.Set<String> seen = new java.util.HashSet<>();
    for (String file : scriptFiles(dataSource)) {
      String name = file.substring(0, Math.max(0, file.length() - 4));
      if (!file.toLowerCase(Locale.ROOT).endsWith(".rsd") || !seen.add(name.toLowerCase(Locale.ROOT))
          || tableName != null && !tableName.equalsIgnoreCase(name) || searchPattern != null && !name.toLowerCase(Locale.ROOT)
              .matches(searchPattern.toLowerCase(Locale.ROOT).replace(".", "\\.").replace("%", ".*").replace("_", "."))) {
        continue;
      }
      TableInfo info = ScriptValidator.lookupTable(dataSource, name, false);
      if (info != null && !Boolean.parseBoolean(info.getProperty("other:isinternal")) && (type == null || type.equalsIgnoreCase(tableType(info)))) {
        tables.add(info);
      }
    }
    return tables.toArray(new TableInfo[0]);
  }

  /** The columns of the table's script; none when it has no script. */
  public ColumnInfo2[] getColumns(String parent, String schema, String tableName) throws Exception {
    TableInfo info = ScriptValidator.lookupTable(dataSource, tableName, false);
    return info == null ? new ColumnInfo2[0] : info.getColumns().toArray(new ColumnInfo2[0]);
  }

  /** A script that only reads (GET, or GET with PATCH) is a view; one that inserts or deletes is a table. */
  static String tableType(TableInfo info) {
    String methods = info.getProperty("methods");
    String text = methods == null ? "" : methods.toUpperCase(Locale.ROOT);
    return methods == null || text.contains("POST") || text.contains("MERGE") || text.contains("DELETE") ? "TABLE" : "VIEW";
  }

  /** The file names of the scripts: the Location folder's, then the built-in ones. */
  static List<String> scriptFiles(RemotingDataSource dataSource) throws java.io.IOException, DateException {
    int types = ScriptValidator.scriptTypes(dataSource);
    String location = (types & 1) == 0 ? null : dataSource.getProperty("Location");
    String[] local = StringUtils.isNullOrEmpty(location) ? null : new java.io.File(location).list();
    List<String> names = new ArrayList<>(java.util.Arrays.asList(local == null ? new String[0] : local));
    if ((types & 2) != 0) {
      names.addAll(ScriptValidator.builtInScripts());
    }
    return names;
  }

  /** A script of the Location folder, else the built-in one of that file name. */
  static java.io.InputStream openScript(RemotingDataSource dataSource, String file) throws java.io.IOException {
    String location = dataSource.getProperty("Location");
    java.io.File local = StringUtils.isNullOrEmpty(location) ? null : new java.io.File(location, file);
    return local != null && local.isFile() ? new java.io.FileInputStream(local)
        : MetadataProvider.class.getClassLoader().getResourceAsStream("MelroTra/scripts/" + file);
  }
}
