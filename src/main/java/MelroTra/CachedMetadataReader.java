package MelroTra;

/**
 * Reads the metadata of a connection from a metadata cache (CacheMetadata): an answer not kept yet is read live and
 * kept, so the same call again asks neither the providers nor the API.
 */
class CachedMetadataReader extends LiveMetadataReader {
  private final MetadataCache cache;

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

  @Override
  public CatalogInfo[] getCatalogs() throws Exception {
    Object[] kept = cache.get(key("catalogs", null, null, null));
    if (kept != null) {
      return java.util.Arrays.copyOf(kept, kept.length, CatalogInfo[].class);
    }
    CatalogInfo[] catalogs = super.getCatalogs();
    createCatalogs(catalogs);
    return catalogs;
  }

  @Override
  public SchemaInfo[] getSchemas(String catalog) throws Exception {
    Object[] kept = cache.get(key("schemas", catalog, null, null));
    if (kept != null) {
      return java.util.Arrays.copyOf(kept, kept.length, SchemaInfo[].class);
    }
    SchemaInfo[] schemas = super.getSchemas(catalog);
    createSchemas(catalog, schemas);
    return schemas;
  }

  @Override
  public TableInfo[] getTables(String catalog, String schema, String tableName, String[] types) throws Exception {
    Object[] kept = cache.get(key("tables", catalog, schema, tableName + "\u0001" + (types == null ? "" : String.join(",", types))));
    if (kept != null) {
      return java.util.Arrays.copyOf(kept, kept.length, TableInfo[].class);
    }
    TableInfo[] tables = super.getTables(catalog, schema, tableName, types);
    createTables(tableName, catalog, schema, types, tables);
    return tables;
  }

  @Override
  public ColumnInfo2[] getColumns(String catalog, String schema, String table) throws Exception {
    Object[] kept = cache.get(key("columns", catalog, schema, table));
    if (kept != null) {
      return java.util.Arrays.copyOf(kept, kept.length, ColumnInfo2[].class);
    }
    ColumnInfo2[] columns = super.getColumns(catalog, schema, table);
    createColumns(table, catalog, schema, columns);
    return columns;
  }

  @Override
  public IndexInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
    Object[] kept = cache.get(key("primarykeys", catalog, schema, table));
    if (kept != null) {
      return java.util.Arrays.copyOf(kept, kept.length, IndexInfo[].class);
    }
    IndexInfo[] keys = super.getPrimaryKeys(catalog, schema, table);
    createPrimaryKeys(catalog, schema, table, keys);
    return keys;
  }

  @Override
  public ProcedureInfo[] getProcedures(String catalog, String schema, String procName) throws Exception {
    Object[] kept = cache.get(key("procedures", catalog, schema, procName));
    if (kept != null) {
      return java.util.Arrays.copyOf(kept, kept.length, ProcedureInfo[].class);
    }
    ProcedureInfo[] procedures = super.getProcedures(catalog, schema, procName);
    createProcedures(catalog, schema, procName, procedures);
    return procedures;
  }

  @Override
  public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procName) throws Exception {
    Object[] kept = cache.get(key("procedurecolumns", catalog, schema, procName));
    if (kept != null) {
      return java.util.Arrays.copyOf(kept, kept.length, ProcedureColumnInfo[].class);
    }
    ProcedureColumnInfo[] columns = super.getProcedureColumns(catalog, schema, procName);
    createProcedureColumns(catalog, schema, procName, columns);
    return columns;
  }

  @Override
  public ProcedureColumnInfo[] getFunctionColumns(String catalog, String schema, String funcName) throws Exception {
    Object[] kept = cache.get(key("functioncolumns", catalog, schema, funcName));
    if (kept != null) {
      return java.util.Arrays.copyOf(kept, kept.length, ProcedureColumnInfo[].class);
    }
    ProcedureColumnInfo[] columns = super.getFunctionColumns(catalog, schema, funcName);
    createFunctionColumns(catalog, schema, funcName, columns);
    return columns;
  }

  @Override
  public FunctionColumnInfo[] getIndexInfo(String catalog, String schema, String tableName) throws Exception {
    Object[] kept = cache.get(key("indexes", catalog, schema, tableName));
    if (kept != null) {
      return java.util.Arrays.copyOf(kept, kept.length, FunctionColumnInfo[].class);
    }
    FunctionColumnInfo[] indexes = super.getIndexInfo(catalog, schema, tableName);
    createIndexes(catalog, schema, tableName, indexes);
    return indexes;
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

  @Override
  public void createProcedureColumns(String catalog, String schema, String catOrSch, ProcedureColumnInfo[] procedures) {
    keep(key("procedurecolumns", catalog, schema, catOrSch), procedures);
  }

  @Override
  public void createFunctionColumns(String catalog, String schema, String catOrSch, ProcedureColumnInfo[] functions) {
    keep(key("functioncolumns", catalog, schema, catOrSch), functions);
  }

  @Override
  public void createIndexes(String catalog, String schema, String table, FunctionColumnInfo[] indexes) {
    keep(key("indexes", catalog, schema, table), indexes);
  }

  /** When the cache was last written. */
  @Override
  public long getLastModified() {
    return cache.getLastModified();
  }
}
