package MelroTra;

/**
 * A database of the remoting server as its clients see it: the tables, columns, procedures and keys of a data source,
 * and the statements run on it, under the catalog and schema the connection was opened with (MetadataConnection).
 */
public abstract class DbConnection {
  protected final String catalog;
  protected final String schema;
  private RemotingDataSource dataSource;

  public DbConnection(String catalog, String schema) {
    this.catalog = catalog;
    this.schema = schema;
  }

  public abstract void open() throws Exception;

  public abstract void close() throws Exception;

  public abstract TableInfo[] getTables(String catalog, String schema, String table) throws Exception;

  public abstract TableInfo[] getViews(String catalog, String schema, String table) throws Exception;

  public abstract ColumnInfo2[] getColumns(String catalog, String schema, String table) throws Exception;

  public abstract ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception;

  public abstract KeyInfo[] getKeys(String schema, String table) throws Exception;

  public abstract PreparedCommand prepare(QualifiedName2 query) throws Exception;

  public abstract CommandResult execute(PreparedCommand prepared, ParameterList parameters) throws Exception;

  public abstract CommandResult executeQuery(QualifiedName2 query, ParameterList parameters, int maxRows) throws Exception;

  public abstract int executeUpdate(QualifiedName2 query, ParameterList parameters) throws Exception;

  public abstract CommandResult executeText(String sql, ParameterList parameters) throws Exception;

  public abstract QualifiedName2 rewriteQuery(QualifiedName2 query, ParameterList parameters) throws Exception;

  /** Runs a parsed query as the connection rewrites it. */
  public CommandResult execute(QualifiedName2 query, ParameterList parameters, int maxRows) throws Exception {
    return executeQuery(rewriteQuery(query, parameters), parameters, maxRows);
  }

  /** The driver connection the client's statements run on: that of the connection's data source. */
  java.sql.Connection getConnection() throws Exception {
    return getDatabase().getConnection();
  }

  /** The data source the connection's commands run on (the command of no statement runs nothing; it tells its data source). */
  RemotingDataSource getDatabase() {
    if (dataSource == null) {
      try {
        dataSource = ((ProcedureSource) prepare(new QualifiedName2(null)).getCommand()).getDataSource();
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return dataSource;
  }

  public boolean getFlag(ConnectionProperty flag, boolean defaultValue) {
    return getDatabase().getFlag(flag, defaultValue);
  }

  /** The catalog the connection was opened with, else its data source's. */
  public String getDefaultCatalog() throws DateException {
    return catalog != null ? catalog : getDatabase().getDefaultCatalog();
  }

  public String getDefaultSchema() throws DateException {
    return schema != null ? schema : getDatabase().getDefaultSchema();
  }

  /** What the data source offers of the type (its table types, ObjectTypes); null when it offers none. */
  public Object getExtension(Class<?> type) {
    TableTypes types = getDatabase().getTableTypes();
    return type.isInstance(types) ? types : null;
  }
}
