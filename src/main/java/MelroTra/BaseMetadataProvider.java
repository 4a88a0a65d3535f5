package MelroTra;

import java.util.Hashtable;
import java.util.List;

/**
 * A provider of the connection's metadata chain (SysMetadataConnection -> ScriptMetadataProvider -> ...): what a provider
 * does not answer itself goes to the next one, its delegate; the last one answers with the connection's own catalog and
 * schema and with no tables, columns or procedures.
 */
public abstract class BaseMetadataProvider {
  protected BaseMetadataProvider delegate;
  protected final ConnectionProperties properties;
  protected final ConnectionInfo connectionInfo;
  protected final RemotingDataSource dataSource;
  private ScriptRepository repository;
  private ProviderSession session;
  /** The size of a longvarchar column: text without a limit. */
  protected static final int longVarcharSize = Integer.MAX_VALUE;

  protected BaseMetadataProvider(ConnectionProperties properties, ConnectionInfo connectionInfo) {
    this.properties = properties;
    this.connectionInfo = connectionInfo;
    this.dataSource = properties instanceof RemotingDataSource ? (RemotingDataSource) properties : null;
  }

  /** The script files of the connection. */
  protected ScriptRepository repository() {
    if (repository == null) {
      repository = new ScriptRepository(properties);
    }
    return repository;
  }

  protected ProviderSession session() {
    if (session == null) {
      session = new ProviderSession(this);
    }
    return session;
  }

  /** The built-in tables: the rows of TableCatalog, then the built-in table scripts it does not list. */
  protected TableDefinitions standardTableDefs() throws DateException {
    return new TableDefinitions(TableCatalog.forSendGrid().getTableRows(), repository());
  }

  /** What a script's methods allow: 1 SELECT (GET), 2 INSERT (POST), 4 UPDATE (MERGE, PUT, PATCH), 8 DELETE; all when it names none. */
  protected int getProcedureFlags(String methods) {
    if (StringUtils.isEmpty(methods)) {
      return 15;
    }
    int flags = 0;
    for (String method : StringUtils.tokenize(methods.toUpperCase(java.util.Locale.ROOT), ", ")) {
      flags |= method.equals("GET") ? 1 : method.equals("POST") ? 2 : method.equals("DELETE") ? 8
          : method.equals("MERGE") || method.equals("PUT") || method.equals("PATCH") ? 4 : 0;
    }
    return flags;
  }

  /** Refuses a statement whose kind the table's script does not allow. */
  protected void validateAndRequire(QualifiedName2 query, int flags) throws DateException {
    StatementKind kind = query == null || query.isEmpty() ? null : query.getStatementType();
    int needed = kind == StatementKind.SELECT ? 1 : kind == StatementKind.INSERT ? 2 : kind == StatementKind.UPDATE ? 4 : kind == StatementKind.DELETE ? 8 : 0;
    if ((flags & needed) != needed) {
      throw new DateException(ErrorCode.RSB.name(), "The table [{0}] does not support {1}.", query.getStatement().getTableName(), kind);
    }
  }

  /** The arguments of a call by the names of the procedure's parameters: a named one by its name, the others in order. */
  protected Hashtable<String, Object> bindParams(ProcedureRef ref, ParameterList arguments, ParameterCollection parameters) {
    Hashtable<String, Object> inputs = new Hashtable<>();
    for (int i = 0; arguments != null && i < arguments.size(); i++) {
      PositionalParameter argument = arguments.get(i);
      String name = argument.getName() != null ? ParamNameUtil.normalize(argument.getName())
          : parameters != null && i < parameters.count() ? parameters.getNameAt(i) : null;
      if (name != null && argument.getValue() != null) {
        inputs.put(name, argument.getValue());
      }
    }
    return inputs;
  }

  protected ScriptRepository getRepository() {
    return repository();
  }

  /** Adds a name and its value to a list of alternating names and values. */
  protected void addProperty(List<String> properties, String name, String value) {
    properties.add(name);
    properties.add(value);
  }

  public boolean isAvailable() throws Exception {
    return delegate == null || delegate.isAvailable();
  }

  public void setEnabled(boolean enabled) throws Exception {
    if (delegate != null) {
      delegate.setEnabled(enabled);
    }
  }

  public void initialize() throws Exception {
    if (delegate != null) {
      delegate.initialize();
    }
  }

  public void open() throws Exception {
    if (delegate != null) {
      delegate.open();
    }
  }

  public void close() throws Exception {
    if (delegate != null) {
      delegate.close();
    }
  }

  public void flush() throws Exception {
    if (delegate != null) {
      delegate.flush();
    }
  }

  public void setFetchSize(int fetchSize) throws Exception {
    if (delegate != null) {
      delegate.setFetchSize(fetchSize);
    }
  }

  public void testConnection() throws Exception {
    if (delegate != null) {
      delegate.testConnection();
    }
  }

  public void onConnect() throws Exception {
    if (delegate != null) {
      delegate.onConnect();
    }
  }

  public void disconnect() throws Exception {
    if (delegate != null) {
      delegate.disconnect();
    }
  }

  /** Without a provider that keeps transactions every statement commits on its own. */
  public boolean getAutoCommit() throws Exception {
    return delegate == null || delegate.getAutoCommit();
  }

  public void setAutoCommit(boolean autoCommit) throws Exception {
    if (delegate != null) {
      delegate.setAutoCommit(autoCommit);
    }
  }

  public void setIsolationLevel(int level) throws Exception {
    if (delegate != null) {
      delegate.setIsolationLevel(level);
    }
  }

  public void startTransaction() throws Exception {
    if (delegate != null) {
      delegate.startTransaction();
    }
  }

  public void beginTransaction() throws Exception {
    startTransaction();
  }

  public void commit() throws Exception {
    if (delegate != null) {
      delegate.commit();
    }
  }

  public void rollback() throws Exception {
    if (delegate != null) {
      delegate.rollback();
    }
  }

  public CatalogInfo[] getCatalogs() throws Exception {
    return delegate != null ? delegate.getCatalogs() : properties.getCatalogs();
  }

  public SchemaInfo[] getSchemas(String catalog) throws Exception {
    return delegate != null ? delegate.getSchemas(catalog) : properties.getSchemas(catalog);
  }

  public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
    return delegate != null ? delegate.getTables(catalog, schema, table, types) : new TableInfo[0];
  }

  public ColumnInfo2[] getColumns(String catalog, String schema, String table, String column) throws Exception {
    return delegate != null ? delegate.getColumns(catalog, schema, table, column) : new ColumnInfo2[0];
  }

  public IndexInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
    return delegate != null ? delegate.getPrimaryKeys(catalog, schema, table) : new IndexInfo[0];
  }

  public KeyInfo[] getKeys(String catalog, String schema, String table) throws Exception {
    return delegate != null ? delegate.getKeys(catalog, schema, table) : new KeyInfo[0];
  }

  public IndexColumnInfo[] getIndexInfo(String catalog, String schema, String table, int options) throws Exception {
    return delegate != null ? delegate.getIndexInfo(catalog, schema, table, options) : new IndexColumnInfo[0];
  }

  public IndexColumnInfo[] getRowIdentifiers(String catalog, String schema, String table, int scope) throws Exception {
    return delegate != null ? delegate.getRowIdentifiers(catalog, schema, table, scope) : new IndexColumnInfo[0];
  }

  public FunctionColumnInfo[] getVersionColumns(String catalog, String schema, String table) throws Exception {
    return delegate != null ? delegate.getVersionColumns(catalog, schema, table) : new FunctionColumnInfo[0];
  }

  public FunctionColumnInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
    return delegate != null ? delegate.getIndexes(catalog, schema, table) : new FunctionColumnInfo[0];
  }

  public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
    return delegate != null ? delegate.getProcedures(catalog, schema, procedure) : new ProcedureInfo[0];
  }

  public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception {
    return delegate != null ? delegate.getProcedureColumns(catalog, schema, procedure) : new ProcedureColumnInfo[0];
  }

  public ProcedureInfo[] getFunctions(String catalog, String schema, String function) throws Exception {
    return delegate != null ? delegate.getFunctions(catalog, schema, function) : new ProcedureInfo[0];
  }

  public ProcedureColumnInfo[] getFunctionColumns(String catalog, String schema, String function) throws Exception {
    return delegate != null ? delegate.getFunctionColumns(catalog, schema, function) : new ProcedureColumnInfo[0];
  }

  public ProcedureInfo[] getSuperTables(String catalog, String schema, String table) throws Exception {
    return delegate != null ? delegate.getSuperTables(catalog, schema, table) : new ProcedureInfo[0];
  }

  public ProcedureColumnInfo[] getSuperTypes(String catalog, String schema, String type) throws Exception {
    return delegate != null ? delegate.getSuperTypes(catalog, schema, type) : new ProcedureColumnInfo[0];
  }

  /** Runs a command on a table or procedure; the last provider of the chain knows none. */
  public CommandResult prepareCommand(DescribeRequest request, ParameterList arguments, int flags) throws Exception {
    return delegate != null ? delegate.prepareCommand(request, arguments, flags) : null;
  }

  public CommandResult executeCommand(DescribeRequest request, ParameterList arguments, int flags) throws Exception {
    return prepareCommand(request, arguments, flags);
  }

  /**
   * Runs the script's command with the inputs bound. The scripts hold no code: a table's rows come through the query
   * plan (RemotingDataSource.scan) and a procedure's through its ProcedureCall, so a command given here is refused.
   */
  protected CommandResult prepareCommand(DescribeRequest request, ProcedureRef ref, ParameterList arguments, int flags,
      String scriptName, Hashtable parameters) throws Exception {
    throw new DateException(ErrorCode.RSB.name(), "The command on [{0}] runs through the statement, not through the script [{1}].",
        getTableName(ref, ref.getKind()), scriptName);
  }

  protected CommandResult executeInternal(DescribeRequest request, ProcedureRef ref, ParameterList arguments, int flags,
      String scriptName, Hashtable parameters) throws Exception {
    return prepareCommand(request, ref, arguments, flags, scriptName, parameters);
  }

  /** The name of the table or procedure a reference names. */
  protected String getTableName(ProcedureRef ref, int kind) {
    if (ref.getName() != null || ref.getQualified() == null || ref.getQualified().getStatement() == null) {
      return ref.getName();
    }
    return ref.getQualified().getStatement().getTableName();
  }

  /** The catalog a table of the source goes under: the one named, else the source's. */
  static String catalogName(RemotingDataSource source, String catalog) throws DateException {
    return StringUtils.isNullOrEmpty(catalog) ? source.getCatalog() : catalog;
  }

  static String schemaName(RemotingDataSource source, String schema) throws DateException {
    return StringUtils.isNullOrEmpty(schema) ? source.getSchema() : schema;
  }

  /** The engine's name of a script data type; null for one it does not know (or that is left unmapped): such a column is text. */
  static String getMappedType(String typeName, List<String> unmapped) {
    String type = typeName == null ? "string" : typeName.toLowerCase(java.util.Locale.ROOT);
    boolean known = TimeSource.typeCodeOf(type) != java.sql.Types.VARCHAR || type.equals("string");
    return known && (unmapped == null || !unmapped.contains(type)) ? type : null;
  }

  protected String resolveDataType(String dataType) {
    return getMappedType(dataType, null);
  }
}
