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

  // The members below are SysMetadataConnection's: it runs the connection's sys_* scripts (SysScriptOperation).

  /** Runs a sys_* script (its path or file name) with the inputs given (a list gives a name several values); the rows it pushes come back. */
  protected List executeQuery(DescribeRequest request, ProcedureRef ref, ParameterList arguments, int flags, String script,
      Hashtable inputs, int operation, CallType callType) throws Exception {
    List<ResultRow> rows = new java.util.ArrayList<>();
    runScript(script, inputs, rows::add);
    return rows;
  }

  /** Runs a sys_* script as above; its rows go to the iterator the listing opens, which comes back once the listing has closed it. */
  protected Object executeQuery(DescribeRequest request, ProcedureRef ref, ParameterList arguments, int flags, String script,
      Hashtable inputs, int operation, CallType callType, ListingBase listing) throws Exception {
    ImportSource iterator = listing.open();
    try {
      runScript(script, inputs, iterator::addRow);
    } finally {
      listing.closeIterator();
    }
    return iterator;
  }

  /** A sink of the rows of a sys_* script. */
  private interface RowSink {
    void accept(ResultRow row) throws DateException;
  }

  private void runScript(String script, Hashtable inputs, RowSink sink) throws Exception {
    ScriptFileEntry entry = getRepository().findEntry(script);
    if (entry == null) {
      throw new DateException(ErrorCode.RSB.name(), "Invalid object name '{0}'.", script);
    }
    RequestParams input = new RequestParams();
    for (Object item : inputs == null ? java.util.Set.of() : inputs.entrySet()) {
      java.util.Map.Entry pair = (java.util.Map.Entry) item;
      for (Object value : pair.getValue() instanceof List ? (List) pair.getValue() : List.of(pair.getValue())) {
        input.add(String.valueOf(pair.getKey()), String.valueOf(value));
      }
    }
    ScriptSession session = new ScriptSession(entry.name, input, (s, pushed) -> {
      ResultRow row = new ResultRow();
      StringUtils.copyRow(pushed, row, false);
      sink.accept(row);
    });
    session.setRequestValue("connection", dataSource);
    session.run(new SysScriptOperation(getRepository().getEntries(entry)), RequestParams.of(input, properties), null, null,
        session.getPushCallback());
  }

  private final TransactionScope transactionScope = new TransactionScope();

  /** The scopes of work in progress on this provider (schema files are written in one of their own). */
  protected TransactionScope getTransactionScope() {
    return transactionScope;
  }

  protected String getCatalogName(String catalog) throws DateException {
    return catalogName(dataSource, catalog);
  }

  protected String getSchemaName(String schema) throws DateException {
    return schemaName(dataSource, schema);
  }

  /** The script files of the connection, asked whether a script exists. */
  protected ScriptRepository getFileSystem() {
    return getRepository();
  }

  /** The script of that path or file name among the kinds of scripts given (bits of EnabledScriptTypes); null when none. */
  protected ScriptFileEntry findObject(String script, int types) throws DateException {
    return getRepository().findScript(new java.io.File(script).getName(), types);
  }

  /** The script types left unmapped (their columns are text): none, every type the engine knows is mapped. */
  protected java.util.ArrayList<String> getExcludedColumns() {
    return new java.util.ArrayList<>();
  }

  /** With infoOnly, the script's summary (info:methods, ...) as one row; else the rows the script pushes. */
  protected List queryRows(String script, boolean infoOnly) throws Exception {
    if (!infoOnly) {
      return executeQuery(null, null, null, 0, script, null, 0, CallType.CALL_TABLE_META);
    }
    ScriptFileEntry entry = getRepository().findEntry(script);
    if (entry == null) {
      throw new DateException(ErrorCode.RSB.name(), "Invalid object name '{0}'.", script);
    }
    ResultRow row = new ResultRow();
    StringUtils.copyRow(getRepository().getBundle(entry).getInfo(), row, false);
    return List.of(row);
  }
}
