package MelroTra;

/**
 * Reads the metadata of a connection from a metadata cache (CacheMetadata): an answer not kept yet is read live and
 * kept, so the same call again asks neither the providers nor the API.
 */
class CachedMetadataReader extends LiveMetadataReader {
  private final MetadataCache cache;
  private final ProcedureColumnsMetadata procedureColumns = new ProcedureColumnsMetadata(MetadataOptions.create(null, null, "ProcedureColumns").build());
  private final IndexInfoTable indexes = new IndexInfoTable(MetadataOptions.create(null, null, "IndexInfo").build());

  CachedMetadataReader(MetadataCache cache, RemotingDataSource connection) {
    super(connection);
    this.cache = cache;
  }

  private String key(String kind, String catalog, String schema, String name) {
    return MetadataCacheKey.create(kind, resolveCatalog(catalog), resolveSchema(schema), name);
  }

  private void keep(String key, Object[] values) {
    if (values != null) {
      cache.put(key, values);
    }
  }

  /** What the cache keeps under the key; else what the live reader reads, kept. */
  private <T> T[] kept(String key, Class<T[]> type, java.util.concurrent.Callable<T[]> read) throws Exception {
    Object[] kept = cache.get(key);
    if (kept != null) {
      return java.util.Arrays.copyOf(kept, kept.length, type);
    }
    T[] values = read.call();
    keep(key, values);
    return values;
  }

  @Override
  public CatalogInfo[] getCatalogs() throws Exception {
    return kept(key("catalogs", null, null, null), CatalogInfo[].class, () -> super.getCatalogs());
  }

  @Override
  public SchemaInfo[] getSchemas(String catalog) throws Exception {
    return kept(key("schemas", catalog, null, null), SchemaInfo[].class, () -> super.getSchemas(catalog));
  }

  @Override
  public TableInfo[] getTables(String catalog, String schema, String tableName, String[] types) throws Exception {
    return kept(key("tables", catalog, schema, tableName + "\u0001" + (types == null ? "" : String.join(",", types))), TableInfo[].class,
        () -> super.getTables(catalog, schema, tableName, types));
  }

  @Override
  public ColumnInfo2[] getColumns(String catalog, String schema, String table) throws Exception {
    return kept(key("columns", catalog, schema, table), ColumnInfo2[].class, () -> super.getColumns(catalog, schema, table));
  }

  @Override
  public IndexInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
    return kept(key("primarykeys", catalog, schema, table), IndexInfo[].class, () -> super.getPrimaryKeys(catalog, schema, table));
  }

  @Override
  public ProcedureInfo[] getProcedures(String catalog, String schema, String procName) throws Exception {
    return kept(key("procedures", catalog, schema, procName), ProcedureInfo[].class, () -> super.getProcedures(catalog, schema, procName));
  }

  /** A procedure's columns from the cache table of ProcedureColumnsMetadata; read live and written there when it has none. */
  @Override
  public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procName) throws Exception {
    MetadataCommand select = procedureColumns.getProcedureColumns(resolveCatalog(catalog), resolveSchema(schema), procName);
    ProcedureColumnInfo[] kept = procName == null ? new ProcedureColumnInfo[0]
        : procedureColumns.readRows(cache.execute(select.getQuery(), select.getParameters()));
    if (kept.length > 0) {
      return kept;
    }
    ProcedureColumnInfo[] columns = super.getProcedureColumns(catalog, schema, procName);
    if (procName != null) {
      createProcedureColumns(catalog, schema, procName, columns);
    }
    return columns;
  }

  @Override
  public ProcedureColumnInfo[] getFunctionColumns(String catalog, String schema, String funcName) throws Exception {
    return kept(key("functioncolumns", catalog, schema, funcName), ProcedureColumnInfo[].class, () -> super.getFunctionColumns(catalog, schema, funcName));
  }

  /** A table's index columns from the cache table of IndexInfoTable; read live and written there when it has none. */
  @Override
  public FunctionColumnInfo[] getIndexInfo(String catalog, String schema, String tableName) throws Exception {
    SelectStatement select = (SelectStatement) indexes.updateCommand.clone();
    select.setWhere(indexFilter(catalog, schema, tableName));
    FunctionColumnInfo[] kept = indexes.readRows(cache.execute(new QualifiedName2(select), new ParameterList()));
    if (kept.length > 0) {
      return kept;
    }
    FunctionColumnInfo[] found = super.getIndexInfo(catalog, schema, tableName);
    createIndexes(catalog, schema, tableName, found);
    return found;
  }

  private Expression indexFilter(String catalog, String schema, String table) {
    java.util.List<Expression> filter = new java.util.ArrayList<>();
    String[] names = { "CatalogName", "SchemaName", "TableName" };
    String[] values = { resolveCatalog(catalog), resolveSchema(schema), table };
    for (int i = 0; i < names.length; i++) {
      if (values[i] != null) {
        filter.add(new Comparison(new ColumnRef(names[i]), ComparisonOperator.EQUAL, new ParameterValue(ValueType.STRING, values[i])));
      }
    }
    return ParamNameUtil.combine(filter, LogicalOperator.And);
  }

  @Override
  public void createCatalogs(CatalogInfo[] catalogs) {
    keep(key("catalogs", null, null, null), catalogs);
  }

  @Override
  public void createSchemas(String catalog, SchemaInfo[] schemas) {
    keep(key("schemas", catalog, null, null), schemas);
  }

  @Override
  public void createTables(String tableType, String catalog, String schema, String[] types, TableInfo[] tables) {
    keep(key("tables", catalog, schema, tableType + "\u0001" + (types == null ? "" : String.join(",", types))), tables);
  }

  @Override
  public void createColumns(String tableType, String catalog, String schema, ColumnInfo2[] columns) {
    keep(key("columns", catalog, schema, tableType), columns);
  }

  @Override
  public void createPrimaryKeys(String catalog, String schema, String catOrSch, IndexInfo[] keys) {
    keep(key("primarykeys", catalog, schema, catOrSch), keys);
  }

  @Override
  public void createProcedures(String catalog, String schema, String catOrSch, ProcedureInfo[] procedures) {
    keep(key("procedures", catalog, schema, catOrSch), procedures);
  }

  /** Replaces the procedure's rows of the cache table of ProcedureColumnsMetadata. */
  @Override
  public void createProcedureColumns(String catalog, String schema, String catOrSch, ProcedureColumnInfo[] procedures) throws Exception {
    MetadataCommand delete = procedureColumns.getProcedures(resolveCatalog(catalog), resolveSchema(schema), catOrSch);
    cache.execute(delete.getQuery(), delete.getParameters());
    java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
    for (int i = 0; procedures != null && i < procedures.length; i++) {
      ProcedureColumnInfo c = procedures[i];
      cache.execute(procedureColumns.getMetadataTable(), parameters(i, c.getIndex(), c.getId(), resolveCatalog(catalog), resolveSchema(schema),
          catOrSch, c.getName(), c.getDirection(), c.getDataType(), c.getColumnSize(), c.getPrecision(), c.getScale(), c.isNullable(),
          c.isRequired(), c.getDataTypeName(), c.getDescription(), new ExtraInfoParser().format(c.getProperties()), now));
    }
  }

  /** The values @p0, @p1, ... of an insert. */
  private static ParameterList parameters(Object... values) {
    ParameterList list = new ParameterList();
    for (int i = 0; i < values.length; i++) {
      list.add(new PositionalParameter("@p" + i, values[i]));
    }
    return list;
  }

  @Override
  public void createFunctionColumns(String catalog, String schema, String catOrSch, ProcedureColumnInfo[] functions) {
    keep(key("functioncolumns", catalog, schema, catOrSch), functions);
  }

  /** Replaces the table's rows of the cache table of IndexInfoTable. */
  @Override
  public void createIndexes(String catalog, String schema, String table, FunctionColumnInfo[] indexes) throws Exception {
    DeleteStatement delete = (DeleteStatement) this.indexes.queryCommand.clone();
    delete.setWhere(ParamNameUtil.combine(java.util.Arrays.asList(delete.getCondition(), indexFilter(catalog, schema, table)), LogicalOperator.And));
    cache.execute(new QualifiedName2(delete), new ParameterList());
    java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
    for (int i = 0; indexes != null && i < indexes.length; i++) {
      FunctionColumnInfo x = indexes[i];
      cache.execute(new QualifiedName2(this.indexes.insertCommand), parameters(i, x.getOrdinal(), resolveCatalog(catalog), resolveSchema(schema),
          table, x.getColumnName(), x.getIndexName(), x.getSortOrder(), x.isUnique(), x.isPrimary(), x.getType(),
          new ExtraInfoParser().format(x.getProperties()), now));
    }
  }

  /** When the cache was last written. */
  @Override
  public long getLastModified() {
    return cache.getLastModified();
  }
}
