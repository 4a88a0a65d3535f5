/*
 * Declares the sink a metadata reader hands its results to: one create call for each kind of
 * metadata (catalogs, schemas, tables, columns, primary keys, procedures, procedure and function
 * columns, indexes), each taking the catalog, schema or table arguments the rows were read under
 * along with the rows themselves, plus a finish call that takes no arguments.
 */
package MelroTra;

/** Keeps the metadata a reader read (in a metadata cache), under the arguments it was read with. */
public interface MetadataWriter {
  void createCatalogs(CatalogInfo[] catalogs) throws Exception;

  void createSchemas(String catalog, SchemaInfo[] schemas) throws Exception;

  void createTables(String tableType, String catalog, String schema, String[] types, TableInfo[] tables) throws Exception;

  void createColumns(String tableType, String catalog, String schema, ColumnInfo2[] columns) throws Exception;

  void createPrimaryKeys(String catalog, String schema, String catOrSch, IndexInfo[] keys) throws Exception;

  void createProcedures(String catalog, String schema, String catOrSch, ProcedureInfo[] procedures) throws Exception;

  void createProcedureColumns(String catalog, String schema, String catOrSch, ProcedureColumnInfo[] procedures) throws Exception;

  void createFunctionColumns(String catalog, String schema, String catOrSch, ProcedureColumnInfo[] functions) throws Exception;

  void createIndexes(String catalog, String schema, String table, FunctionColumnInfo[] indexes) throws Exception;

  void finish() throws Exception;
}
