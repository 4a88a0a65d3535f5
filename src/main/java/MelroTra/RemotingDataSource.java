package MelroTra;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The data source of a connection: its settings and flags, and the SendGrid tables their scripts describe. */
public class RemotingDataSource extends BaseDataSource {
  private MetadataProvider metadata;
  private BaseMetadataProvider provider;
  private AbstractMetadataReader reader;
  private final List<DataRow> syncStore = new java.util.concurrent.CopyOnWriteArrayList<>();
  private final Map<String, RowListResult> batches = new java.util.concurrent.ConcurrentHashMap<>();
  private final Map<String, List<ColumnInfo2>> addedColumns = new java.util.concurrent.ConcurrentHashMap<>();

  private final ConnectionContext connection;

  public RemotingDataSource(Map<String, String> settings, ParameterMap flags, ConnectionContext connection) {
    super(settings, flags);
    this.connection = connection;
  }

  public int getIntProperty(String name, int defaultValue) {
    return StringUtils.toInt(getProperty(name), defaultValue);
  }

  /** Refuses an operation the kind of access (diskio: reading local files) that the connection's setting of that name denies. */
  public void checkAccess(String access, String operation) throws DateException {
    if (!StringUtils.toBoolean(getProperty(access), true)) {
      throw new DateException(ErrorCode.SQL.name(), "{0} needs {1} access, which the {1} setting of the connection denies.", operation, access);
    }
  }

  /** The tables and columns of the scripts; with CacheMetadata, the answers kept for the connection (CachingMetadata). */
  public synchronized MetadataProvider getMetadata() {
    if (metadata == null) {
      metadata = StringUtils.toBoolean(getProperty("CacheMetadata"), false) ? new CachingMetadata(this) : new MetadataProvider(this);
    }
    return metadata;
  }

  /**
   * The connection's metadata provider chain: SysMetadataConnection (the connection's sys_* scripts) over the scripts'
   * provider (ScriptMetadataProvider) over a last provider that answers the connection's own catalog and schema.
   */
  public synchronized BaseMetadataProvider getProvider() {
    if (provider == null) {
      ConnectionInfo info = new MetadataSchemaProvider(this);
      ScriptMetadataProvider scripts = new ScriptMetadataProvider(this, info);
      scripts.delegate = new BaseMetadataProvider(this, info) {
      };
      SysMetadataConnection sys = new SysMetadataConnection(this, info);
      sys.delegate = scripts;
      provider = sys;
    }
    return provider;
  }

  /** The status records of the replication runs of the connection's queries (sys_syncstatus): none runs in this driver yet. */
  public List<DataRow> getSyncStore() {
    return syncStore;
  }

  /** The rows of the batches the connection's statements hand to the operations, by table. */
  public RowSource getRowSource() {
    return table -> {
      RowListResult rows = batches.get(table.getTable().toLowerCase(java.util.Locale.ROOT));
      return rows == null ? new RowCursor(new ColumnInfo2[0], new ArrayList<>()) : new RowCursor(rows.getMetadata(), rows.getRows());
    };
  }

  @Override
  public ColumnInfo2[] getColumns(QueryContext query, String catalog, String schema, String table) throws Exception {
    ColumnInfo2[] system = new MetadataSchemaProvider(this).getColumns(schema, table);
    if (system != null) {
      return system;
    }
    ColumnInfo2[] columns = getMetadataReader().getColumns(catalog, schema, table);
    return columns == null ? super.getColumns(query, catalog, schema, table) : columns;
  }

  public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception {
    return getMetadataReader().getProcedureColumns(catalog, schema, procedure);
  }

  public FunctionColumnInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception {
    return getMetadataReader().getIndexInfo(catalog, schema, table);
  }

  /** The columns of a table's script with those its column operation adds; null when no script has the name. */
  ColumnInfo2[] liveColumns(String catalog, String schema, String table) throws Exception {
    TableInfo info = ScriptValidator.lookupTable(this, table, false);
    return info == null ? null : columnsOf(info, getMetadata().getColumns(catalog, schema, table)).toArray(new ColumnInfo2[0]);
  }

  /**
   * The reader of the connection's metadata that MetadataCacheFactory picks: live, or (CacheMetadata) the cache shared by the
   * connections, or (UseConnectionScopedMetadataCache) the connection's own.
   */
  synchronized AbstractMetadataReader getMetadataReader() throws Exception {
    if (reader == null) {
      AbstractMetadataReader created = new MetadataCacheFactory().createMetadata(this);
      created.initialize();
      created.prepare();
      reader = created;
    }
    return reader;
  }

  /**
   * The script's columns of a table; for Recipients and NMCContacts also those that their column operation
   * (SendgridTableMetadata) adds, the account's custom fields when IncludeCustomFields is set (asked once a connection).
   */
  private List<ColumnInfo2> columnsOf(TableInfo table, ColumnInfo2[] provided) throws DateException {
    List<ColumnInfo2> columns = new ArrayList<>(java.util.Arrays.asList(provided));
    if (!table.getName().equalsIgnoreCase("Recipients") && !table.getName().equalsIgnoreCase("NMCContacts")) {
      return columns;
    }
    List<ColumnInfo2> added = addedColumns.get(table.getName());
    if (added != null) {
      columns.addAll(added);
      return columns;
    }
    RequestParams input = new RequestParams();
    input.set("tablename", table.getName());
    ScriptSession session = new ScriptSession(table.getName(), input, (s, row) -> {
      String name = row.get("ColumnName");
      if (name != null && table.getColumn(name) == null) {
        String type = row.get("DataTypeName");
        int sqlType = TableInfo.sqlType("number".equalsIgnoreCase(type) ? "double" : type);
        List<String> properties = new ArrayList<>();
        for (String property : new String[] { "other:outputname", "other:xpath" }) {
          if (row.get(property) != null) {
            properties.add(property);
            properties.add(row.get(property));
          }
        }
        boolean readOnly = !Boolean.parseBoolean(row.get("IsUpdateable"));
        columns.add(new ColumnInfo2(columns.size(), row.get("BaseCatalogName"), row.get("BaseSchemaName"), table.getName(), name,
            sqlType, sqlType, sqlType == java.sql.Types.VARCHAR ? 2000 : 23, 0, 0, false, false, false, true, readOnly, false, false,
            null, null, properties));
      }
    });
    session.setRequestValue("connection", this);
    session.register("columns", SendgridTableMetadata::new);
    session.call("columns", RequestParams.of(input, this), null, null, null);
    addedColumns.put(table.getName(), new ArrayList<>(columns.subList(provided.length, columns.size())));
    return columns;
  }

  /**
   * The rows of a table through its script's SELECT operation (SendgridQueryHandler), given the query as far as the
   * API can take it; the operation runs again with the last row's rows@next until the rows run out.
   */
  @Override
  public RowListResult scan(QueryContext query, MetadataOptions item) throws Exception {
    RowListResult system = new MetadataSchemaProvider(this).scan(query, item);
    if (system != null) {
      return system;
    }
    TableInfo table = ScriptValidator.lookupTable(this, item.getTable(), false);
    if (table == null) {
      return super.scan(query, item);
    }
    SelectStatement pushed = query.pushdown(item, new SendgridQueryHandler2().on(this));
    pushed.setFrom(MetadataOptions.create(null, null, table.getName().toLowerCase(java.util.Locale.ROOT)).build());
    int wanted = QueryContext.wantedRows(pushed);
    List<Object[]> rows = new ArrayList<>();
    RequestParams input = new RequestParams();
    for (Map.Entry<String, String> property : table.getProperties().entrySet()) {
      if (property.getKey().startsWith("other:")) {
        input.set(property.getKey().substring(6), property.getValue());
      }
    }
    for (ColumnInfo2 pseudo : table.getInputs()) {
      String value = constantFilter(pushed.getWhere(), pseudo.getName());
      if (value != null) {
        input.set(pseudo.getName(), value);
      }
    }
    List<ColumnInfo2> columns = new ArrayList<>(java.util.Arrays.asList(getColumns(query, null, null, table.getName())));
    columns.addAll(table.getInputs());
    // a key the URL takes and the reply lacks (other:mirror), and an input, hold the value the WHERE gives them
    Object[] mirrored = new Object[columns.size()];
    for (int i = 0; i < mirrored.length; i++) {
      ColumnInfo2 column = columns.get(i);
      String value = column.isHidden() || StringUtils.toBoolean(column.getProperty("other:mirror"), false)
          ? constantFilter(pushed.getWhere(), column.getName()) : null;
      mirrored[i] = value == null ? null : typed(column, value);
    }
    List<DataRow> page = new ArrayList<>();
    ScriptSession session = new ScriptSession(table.getName(), input, (s, row) -> page.add(row));
    session.setRequestValue("connection", this);
    session.setRequestValue("query", new QualifiedName2(pushed));
    session.register("select", SendgridQueryHandler::new);
    List<String> pages = new ArrayList<>();
    session.setRequestValue("pageprovider", (PageProvider) pages::add);
    String next = null;
    do {
      page.clear();
      session.call("select", RequestParams.of(input, this), null, null, null);
      String last = !pages.isEmpty() ? pages.remove(0) : page.isEmpty() ? null : page.get(page.size() - 1).get("rows@next");
      next = last == null || last.equals(next) ? null : last;
      input.set("rows@next", next);
      for (DataRow row : page) {
        Object[] values = toRow(columns, row);
        for (int i = 0; i < values.length; i++) {
          values[i] = values[i] == null ? mirrored[i] : values[i];
        }
        rows.add(values);
      }
    } while (next != null && (wanted < 0 || rows.size() < wanted));
    return new RowListResult(columns.toArray(new ColumnInfo2[0]), rows);
  }

  /**
   * Runs INSERT, UPDATE or DELETE through the table's script with its write operation (SendgridWriteQuery); the rows of
   * a batch (one set of parameter values each) go to it through getRowSource(). Gives the count and the new rows' keys.
   */
  public UpdateResult write(QueryContext query, DataChangeStatement statement, List<List<PositionalParameter>> batch)
      throws Exception {
    TableInfo table = ScriptValidator.lookupTable(this, statement.getTableName(), false);
    if (table == null) {
      throw new DateException("SQL", "The table {0} was not found.", statement.getTableName());
    }
    String name = table.getName().toLowerCase(java.util.Locale.ROOT);
    SelectStatement source = null;
    if (batch != null) {
      ColumnInfo2[] columns = new ColumnInfo2[statement.getArguments().size()];
      List<Object[]> rows = new ArrayList<>();
      for (List<PositionalParameter> values : batch) {
        QueryContext row = new QueryContext(query.getConnection(), values, 0);
        Object[] cells = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
          NamedParameter argument = statement.getArguments().get(i);
          columns[i] = table.getColumn(argument.getName());
          if (columns[i] == null) {
            throw new DateException("SQL", "The table {0} has no column {1}.", table.getName(), argument.getName());
          }
          cells[i] = argument.getValue().evaluate(new EvaluationContext(row, null, new RowLayout(row)));
        }
        rows.add(cells);
      }
      batches.put(name + "#batch", new RowListResult(columns, rows));
      source = new SelectStatement(new ArgList<>(), null, null, new ArgList<>(), new ArgList<>(), false,
          MetadataOptions.create(null, null, name + "#batch").build(), null, null, null, null, false, null);
    }
    DataChangeStatement bound = statement.bind(query, source);
    RequestParams input = new RequestParams();
    for (Map.Entry<String, String> property : table.getProperties().entrySet()) {
      if (property.getKey().startsWith("other:")) {
        input.set(property.getKey().substring(6), property.getValue());
      }
    }
    List<Object[]> keys = new ArrayList<>();
    List<ColumnInfo2> keyColumns = new ArrayList<>();
    for (ColumnInfo2 column : table.getColumns()) {
      if (column.isKey()) {
        keyColumns.add(column);
      }
    }
    ScriptSession session = new ScriptSession(table.getName(), input, (s, row) -> {
      Object[] key = new Object[keyColumns.size()];
      for (int i = 0; i < key.length; i++) {
        String xpath = keyColumns.get(i).getProperty("other:xpath");
        String text = row.get(xpath != null && row.get(xpath) != null ? xpath : keyColumns.get(i).getName());
        key[i] = StringUtils.isNullOrEmpty(text) ? null : typed(keyColumns.get(i), text);
      }
      keys.add(key);
    });
    session.setRequestValue("connection", this);
    session.setRequestValue("query", new QualifiedName2(bound));
    String operation = statement.getKind().name().toLowerCase(java.util.Locale.ROOT);
    session.register(operation, SendgridWriteQuery::new);
    try {
      session.call(operation, RequestParams.of(input, this), null, null, null);
    } finally {
      batches.remove(name + "#batch");
    }
    int count = batch != null ? batch.size() : 1;
    return new UpdateResult(count, new RowListResult(keyColumns.toArray(new ColumnInfo2[0]),
        statement.getKind() == StatementKind.INSERT ? keys : new ArrayList<>()));
  }

  /** The value of an "=" filter on the column among the conditions ANDed in the WHERE; null when there is none. */
  static String constantFilter(Expression where, String column) {
    if (where instanceof LogicalCondition && ((LogicalCondition) where).getOperator() == LogicalOperator.And) {
      String left = constantFilter(((LogicalCondition) where).getLeft(), column);
      return left != null ? left : constantFilter(((LogicalCondition) where).getRight(), column);
    }
    if (where instanceof Comparison && ((Comparison) where).getOperator() == ComparisonOperator.EQUAL) {
      Comparison comparison = (Comparison) where;
      if (comparison.getLeft() instanceof ColumnRef && ((ColumnRef) comparison.getLeft()).getColumnName().equalsIgnoreCase(column)
          && comparison.getRight() instanceof ParameterValue && ((ParameterValue) comparison.getRight()).getValue() != null) {
        Object value = ((ParameterValue) comparison.getRight()).getValue().getValue();
        return value == null ? null : value.toString();
      }
    }
    return null;
  }

  /** The row's values in the order of the table's columns: each under the column's name, else its output name. */
  static Object[] toRow(TableInfo table, DataRow row) throws DateException {
    return toRow(table.getColumns(), row);
  }

  static Object[] toRow(List<ColumnInfo2> columns, DataRow row) throws DateException {
    Object[] values = new Object[columns.size()];
    for (int i = 0; i < values.length; i++) {
      ColumnInfo2 column = columns.get(i);
      List<String> all = row.getAll(column.getName());
      if (all.isEmpty() && column.getProperty("other:outputname") != null) {
        all = row.getAll(column.getProperty("other:outputname"));
      }
      String text = all.isEmpty() ? null : all.size() == 1 ? all.get(0) : String.join(",", all);
      values[i] = StringUtils.isNullOrEmpty(text) ? null : typed(column, text);
    }
    return values;
  }

  /** The value of the column's type that the API's text stands for (a date may be Unix seconds). */
  private static Object typed(ColumnInfo2 column, String text) throws DateException {
    switch (column.getDataType()) {
    case java.sql.Types.INTEGER:
      return StringUtils.isInteger(text) ? (Object) Long.valueOf(text).intValue() : text;
    case java.sql.Types.BIGINT:
      return StringUtils.isInteger(text) ? (Object) Long.valueOf(text) : text;
    case java.sql.Types.BOOLEAN:
      return Boolean.valueOf(text);
    case java.sql.Types.TIMESTAMP:
    case java.sql.Types.DATE:
      // the engine's date value, as CAST gives it (the API sends Unix seconds or ISO text)
      return StringUtils.isInteger(text) ? new DateValue(new Timestamp(Long.parseLong(text) * 1000)) : DateValue.parse(text);
    default:
      return text;
    }
  }

  // What the provider chain's SysMetadataConnection asks of its data source (its sys_* scripts and their listings).

  /** The folder of the connection's own scripts (Location). */
  public String getScriptDir() {
    return getProperty("Location");
  }

  /** The catalog and schema as PropertySource gives them; this source reads its settings without error. */
  @Override
  public String getCatalog() {
    return StringUtils.valueOrDefault(getProperty("DefaultCatalog"), "CData");
  }

  @Override
  public String getSchema() {
    return StringUtils.valueOrDefault(getProperty("DefaultSchema"), "SendGrid");
  }

  /** SendGrid's API has no statement of its own that creates, alters or drops a table: a sys_tables script's methods decide. */
  public boolean isSupported(String statement) {
    return false;
  }

  /** The columns of a table are always listed. */
  public boolean shouldSkipColumns() {
    return false;
  }

  /** With ReadOnly set, the connection only reads. */
  public boolean isReadOnlyMode() {
    return getBoolean("ReadOnly", false);
  }

  public ListingConfig getConfig() {
    return new ListingConfig();
  }

  /** The tables (TABLE) the provider chain lists, named as the pattern says. */
  public TableListBuilder getTables(String catalog, String schema, String table, boolean refresh) throws Exception {
    return listTables(catalog, schema, table, new String[] { "TABLE" });
  }

  public TableListBuilder getViews(String catalog, String schema, String table, boolean refresh) throws Exception {
    return listTables(catalog, schema, table, new String[] { "VIEW" });
  }

  /** The tables of any type of that name. */
  public TableListBuilder countTables(String catalog, String schema, String table) throws Exception {
    return listTables(catalog, schema, table, null);
  }

  private TableListBuilder listTables(String catalog, String schema, String table, String[] types) throws Exception {
    TableListBuilder tables = new TableListBuilder();
    for (TableInfo info : getProvider().getTables(catalog, schema, table, types)) {
      tables.add(info);
    }
    return tables;
  }

  public RemotingDataSource getLogger() {
    return this;
  }

  /** Writes a line to the connection's Logfile: level 0 always (as 1), higher ones as its Verbosity allows. */
  public void log(int level, LogCategory category, Object message) {
    log(level, category + ": " + (message instanceof Throwable ? ExceptionText.of((Throwable) message) : message));
  }

  public void log(int level, String message) {
    HttpLog.write(this, Math.max(1, Math.min(level, 5)), message, "metadata");
  }

  // The data source as a DbConnection (MetadataConnection) reads it: the metadata from its providers (getMetadata(), getProvider()).

  /** The driver connection the data source belongs to. */
  public ConnectionContext getConnection() {
    return connection;
  }

  public boolean isOpen() {
    return !connection.isClosed();
  }

  /** Opens the provider chain. */
  public void open() throws Exception {
    getProvider().open();
  }

  /** Closes the provider chain and the driver connection. */
  public void close() throws Exception {
    getProvider().close();
    connection.close();
  }

  public TableTypes getTableTypes() {
    return new TableTypes(new String[] { "TABLE" }, new String[] { "VIEW" });
  }

  /** The tables of the types named as the pattern says (% _; null: all). */
  public TableInfo[] getTables(String catalog, String schema, String table, String[] types, TableQueryOptions options) throws Exception {
    List<TableInfo> tables = new ArrayList<>();
    for (String type : types) {
      tables.addAll(java.util.Arrays.asList(getMetadata().getTables(null, type, table)));
    }
    return tables.toArray(new TableInfo[0]);
  }

  /** The columns of a table (with the custom fields of its API); an error when no table has the name. */
  public ColumnInfo2[] getColumns(String catalog, String schema, String table) throws Exception {
    ColumnInfo2[] columns = getColumns(null, catalog, schema, table);
    if (columns == null) {
      throw new DateException(ErrorCode.SQL.name(), "The table [{0}] does not exist.", table);
    }
    return columns;
  }

  public CommandBuilder getCommandFactory() {
    return new CommandBuilder();
  }

  public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
    return getProvider().getProcedures(catalog, schema, procedure);
  }

  /** The key columns of a table; of the keys it imports (foreign keys) the scripts declare none. */
  public KeyInfoList getKeyInfo(String schema, String table, String catalog, boolean imported) throws Exception {
    return new KeyInfoList(imported ? new KeyInfo[0] : getProvider().getKeys(catalog, schema, table));
  }

  /** The input parameters of a stored procedure, in their order. */
  public ParameterCollection getParameters(String catalog, String schema, String procedure) throws Exception {
    ParameterCollection parameters = new ParameterCollection();
    for (ProcedureColumnInfo column : getProvider().getProcedureColumns(catalog, schema, procedure)) {
      if (column.getDirection() == java.sql.DatabaseMetaData.procedureColumnIn
          || column.getDirection() == java.sql.DatabaseMetaData.procedureColumnInOut) {
        parameters.add(column);
      }
    }
    return parameters;
  }
}
