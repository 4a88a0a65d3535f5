package MelroTra;

/** Reads the metadata of a connection live: from its data source and the provider chain (getProvider()); keeps nothing. */
class LiveMetadataReader extends AbstractMetadataReader {
  LiveMetadataReader(RemotingDataSource connection) {
    super(new MetadataConnection(connection, null, null));
  }

  private BaseMetadataProvider provider() {
    return database.getProvider();
  }

  @Override
  public void prepare() throws Exception {
    connection.open();
  }

  /** Reads the catalogs and schemas (ROOT), or the tables of the type named as objectName says ("*": all) and their columns. */
  @Override
  public void scanObjects(String classType, String catalogName, String schemaName, String objectType, String objectName) throws Exception {
    if ("ROOT".equals(objectType)) {
      for (CatalogInfo catalog : getCatalogs()) {
        getSchemas(catalog.getName());
      }
      return;
    }
    String name = objectName == null || objectName.equals("*") ? null : objectName;
    for (TableInfo table : getTables(catalogName, schemaName, name, new String[] { objectType })) {
      getColumns(catalogName, schemaName, table.getName());
    }
  }

  @Override
  public CatalogInfo[] getCatalogs() throws Exception {
    return provider().getCatalogs();
  }

  @Override
  public SchemaInfo[] getSchemas(String catalog) throws Exception {
    return provider().getSchemas(resolveCatalog(catalog));
  }

  @Override
  public TableInfo[] getTables(String catalog, String schema, String tableName, String[] types) throws Exception {
    return database.getTables(resolveCatalog(catalog), resolveSchema(schema), tableName, types == null ? allTypes.toArray(new String[0]) : types,
        new TableQueryOptions());
  }

  /** The table's columns; those of a custom-field table (IncludeCustomFields) take a call to the API. */
  @Override
  public ColumnInfo2[] getColumns(String catalog, String schema, String table) throws Exception {
    return database.liveColumns(resolveCatalog(catalog), resolveSchema(schema), table);
  }

  @Override
  public IndexInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
    return provider().getPrimaryKeys(resolveCatalog(catalog), resolveSchema(schema), table);
  }

  @Override
  public ProcedureInfo[] getProcedures(String catalog, String schema, String procName) throws Exception {
    return connection.getProcedures(resolveCatalog(catalog), resolveSchema(schema), procName);
  }

  @Override
  public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procName) throws Exception {
    return provider().getProcedureColumns(resolveCatalog(catalog), resolveSchema(schema), procName);
  }

  @Override
  public ProcedureColumnInfo[] getFunctionColumns(String catalog, String schema, String funcName) throws Exception {
    return provider().getFunctionColumns(resolveCatalog(catalog), resolveSchema(schema), funcName);
  }

  /** The table's indexes; where the providers give none, the primary key of the script's key columns (table_PRIMARYKEY). */
  @Override
  public FunctionColumnInfo[] getIndexInfo(String catalog, String schema, String tableName) throws Exception {
    FunctionColumnInfo[] indexes = provider().getIndexes(resolveCatalog(catalog), resolveSchema(schema), tableName);
    if (indexes != null && indexes.length > 0) {
      return indexes;
    }
    java.util.List<FunctionColumnInfo> keys = new java.util.ArrayList<>();
    ColumnInfo2[] columns = getColumns(catalog, schema, tableName);
    for (ColumnInfo2 column : columns == null ? new ColumnInfo2[0] : columns) {
      if (column.isKey()) {
        keys.add(new FunctionColumnInfo(resolveCatalog(catalog), resolveSchema(schema), tableName, tableName + "_PRIMARYKEY", column.getName(),
            true, true, java.sql.DatabaseMetaData.tableIndexOther, "A", keys.size() + 1, null));
      }
    }
    return keys.toArray(new FunctionColumnInfo[0]);
  }

  // a live reader keeps nothing of what it read

  @Override
  public void createCatalogs(CatalogInfo[] catalogs) {
  }

  @Override
  public void createSchemas(String catalog, SchemaInfo[] schemas) {
  }

  @Override
  public void createTables(String tableType, String catalog, String schema, String[] types, TableInfo[] tables) {
  }

  @Override
  public void createColumns(String tableType, String catalog, String schema, ColumnInfo2[] columns) {
  }

  @Override
  public void createPrimaryKeys(String catalog, String schema, String catOrSch, IndexInfo[] keys) {
  }

  @Override
  public void createProcedures(String catalog, String schema, String catOrSch, ProcedureInfo[] procedures) {
  }

  @Override
  public void createProcedureColumns(String catalog, String schema, String catOrSch, ProcedureColumnInfo[] procedures) throws Exception {
  }

  @Override
  public void createFunctionColumns(String catalog, String schema, String catOrSch, ProcedureColumnInfo[] functions) {
  }

  @Override
  public void createIndexes(String catalog, String schema, String table, FunctionColumnInfo[] indexes) throws Exception {
  }

  @Override
  public void finish() {
  }

  /** The table (of the type) or procedure (PROCEDURE) of that name; null when there is none. */
  @Override
  public Object findObject(String catalog, String schema, String object, String type) throws Exception {
    Object[] found = "PROCEDURE".equalsIgnoreCase(type) ? getProcedures(catalog, schema, object)
        : getTables(catalog, schema, object, new String[] { type });
    return found.length == 0 ? null : found[0];
  }

  /** The object under the connection's own catalog and schema. */
  @Override
  public Object findAlternateObject(String catalog, String schema, String object, String type) throws Exception {
    return findObject(null, null, object, type);
  }

  /** A live answer is always current. */
  @Override
  public long getLastModified() {
    return System.currentTimeMillis();
  }
}
