package MelroTra;

/** Reads the metadata of a connection (AbstractMetadataReader): live from its providers, or from a metadata cache. */
public interface MetadataReader {
  CatalogInfo[] getCatalogs() throws Exception;

  SchemaInfo[] getSchemas(String catalog) throws Exception;

  TableInfo[] getTables(String catalog, String schema, String tableName, String[] types) throws Exception;

  ColumnInfo2[] getColumns(String catalog, String schema, String table) throws Exception;

  IndexInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

  ProcedureInfo[] getProcedures(String catalog, String schema, String procName) throws Exception;

  ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procName) throws Exception;

  ProcedureColumnInfo[] getFunctionColumns(String catalog, String schema, String funcName) throws Exception;

  FunctionColumnInfo[] getIndexInfo(String catalog, String schema, String tableName) throws Exception;

  /** Reads the catalogs and schemas. */
  void listRoot() throws Exception;

  /** Reads the tables (and their columns) of the item's catalog and schema that the item names. */
  void listTables(MetadataOptions options) throws Exception;
}
