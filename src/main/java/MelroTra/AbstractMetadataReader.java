/*
 * Reads and writes database metadata for a MetadataConnection: it loads catalog and schema support
 * flags and object types from the connection, and leaves reading, creating and scanning to
 * subclasses. The constructor only stores the connection and its database. initialize must
 * therefore run before resolveCatalog or resolveSchema can supply defaults; until then every flag
 * is false and both defaults are null. listRoot and listTables both go through the abstract
 * scanObjects with a fixed object type: "ROOT" with the name "*", or "TABLE" with the options'
 * catalog, schema and table. resolveCatalog and resolveSchema turn a caller's name, which may be
 * null, into the one to use, or into null when that level is not used.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMetadataReader implements MetadataReader, MetadataWriter {
    // -------------------
    // VARIABLES
    protected RemotingDataSource database;
    protected MetadataConnection connection;
    /**
     * Default catalog from the connection, set only when the connection reports no support for
     * multiple catalogs; otherwise it stays null.
     */
    protected String catalog;
    /**
     * Default schema from the connection, set only when multiple schemas are not supported;
     * otherwise it stays null.
     */
    protected String schema;
    protected boolean multipleCatalogs;
    protected boolean multipleSchemas;
    /**
     * When this is true together with one of the two multiple flags, the other level is dropped by
     * resolveCatalog or resolveSchema.
     */
    protected boolean catalogOrSchemaOnly;
    protected String[] tableTypes;
    protected String[] viewTypes;
    /**
     * Table types followed by view types, filled by initialize, which appends to it without
     * clearing it first.
     */
    protected List<String> allTypes;

    // -------------------
    // CONSTRUCTORS
    protected AbstractMetadataReader(MetadataConnection connection) {
        this.connection = connection;
        this.database = connection.getDatabase();
        catalog = null;
        schema = null;
        multipleCatalogs = false;
        multipleSchemas = false;
        catalogOrSchemaOnly = false;
        tableTypes = null;
        viewTypes = null;
        allTypes = new ArrayList<>();
    }

    // -------------------
    // METHODS
    public void initialize() throws Exception {
        // Each flag defaults to false when the connection does not supply it, so a single catalog
        // and a single schema are the fallback.
        multipleCatalogs = connection.getFlag(ConnectionProperty.SupportsMultipleCatalogs, false);
        multipleSchemas = connection.getFlag(ConnectionProperty.SupportsMultipleSchemas, false);
        catalogOrSchemaOnly = connection.getFlag(ConnectionProperty.SupportsOnlyCatalogOrSchema, false);
        if (!multipleCatalogs) {
            catalog = connection.getDefaultCatalog();
        }
        if (!multipleSchemas) {
            schema = connection.getDefaultSchema();
        }
        // Types come from an ObjectTypes extension when the connection offers one; with none, the
        // lists fall back to just TABLE and VIEW.
        ObjectTypes dbc = (ObjectTypes) connection.getExtension(ObjectTypes.class);
        if (dbc != null) {
            tableTypes = dbc.getTableTypes();
            viewTypes = dbc.getViewTypes();
        } else {
            tableTypes = new String[]{"TABLE"};
            viewTypes = new String[]{"VIEW"};
        }
        // Putting all the types in a simple list

        for (String t : tableTypes) {
            allTypes.add(t);
        }
        for (String t : viewTypes) {
            allTypes.add(t);
        }
    }

    public abstract void prepare() throws Exception;

    public abstract void scanObjects(String classType, String catalogName, String schemaName, String objectType, String objectName) throws Exception;

    @Override
    public abstract CatalogInfo[] getCatalogs() throws Exception;

    @Override
    public abstract SchemaInfo[] getSchemas(String catalog) throws Exception;

    @Override
    public abstract TableInfo[] getTables(String catalog, String schema, String tableName, String[] types) throws Exception;

    @Override
    public abstract ColumnInfo2[] getColumns(String catalog, String schema, String table) throws Exception;

    @Override
    public abstract IndexInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    @Override
    public abstract ProcedureInfo[] getProcedures(String catalog, String schema, String procName) throws Exception;

    @Override
    public abstract ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procName) throws Exception;

    @Override
    public abstract ProcedureColumnInfo[] getFunctionColumns(String catalog, String schema, String funcName) throws Exception;

    @Override
    public abstract FunctionColumnInfo[] getIndexInfo(String catalog, String schema, String tableName) throws Exception;

    @Override
    public abstract void createCatalogs(CatalogInfo[] catalogs) throws Exception;

    @Override
    public abstract void createSchemas(String catalog, SchemaInfo[] schemas) throws Exception;

    @Override
    public abstract void createTables(String tableType, String catalog, String schema, String[] types, TableInfo[] tables) throws Exception;

    @Override
    public abstract void createColumns(String tableType, String catalog, String schema, ColumnInfo2[] columns) throws Exception;

    @Override
    public abstract void createPrimaryKeys(String catalog, String schema, String catOrSch, IndexInfo[] keys) throws Exception;

    @Override
    public abstract void createProcedures(String catalog, String schema, String catOrSch, ProcedureInfo[] procedures) throws Exception;

    @Override
    public abstract void createProcedureColumns(String catalog, String schema, String catOrSch, ProcedureColumnInfo[] procedures) throws Exception;

    @Override
    public abstract void createFunctionColumns(String catalog, String schema, String catOrSch, ProcedureColumnInfo[] functions) throws Exception;

    @Override
    public abstract void createIndexes(String catalog, String schema, String table, FunctionColumnInfo[] indexes) throws Exception;

    @Override
    public abstract void finish() throws Exception;

    @Override
    public void listRoot() throws Exception {
        // The root listing passes null for catalog and schema and a wildcard name, so each
        // subclass decides what the root contains.
        scanObjects(null, null, null, "ROOT", "*");
    }

    @Override
    public void listTables(MetadataOptions options) throws Exception {
        // Only the catalog, schema and table from the options are passed on, and the class type is
        // null.
        scanObjects(null, options.getCatalog(), options.getSchema(), "TABLE", options.getTable());
    }

    public abstract Object findObject(String catalog, String schema, String object, String type) throws Exception;

    public abstract Object findAlternateObject(String catalog, String schema, String object, String type) throws Exception;

    public abstract long getLastModified();

    // -------------------
    // SUPPORTING
    protected String resolveCatalog(String catalog) {
        // returns the default catalog to be used
        // or null for "not used"
        if (multipleSchemas && catalogOrSchemaOnly) {
            // With multiple schemas and catalog-or-schema-only both set, catalogs are not used, so
            // any catalog given is discarded.
            return null;
        }
        // Example: with multipleCatalogs false and default catalog "main", null gives "main" and
        // "x" gives "x"; with multipleCatalogs true, null stays null.
        if (catalog == null) {
            if (!multipleCatalogs) {
                return this.catalog;
            }
        }
        return catalog;
    }

    protected String resolveSchema(String schema) {
        // returns the default schema to be used
        // or null for "not used"
        if (multipleCatalogs && catalogOrSchemaOnly) {
            // This mirrors resolveCatalog: with multiple catalogs and catalog-or-schema-only set,
            // the schema is discarded; if all three flags are true, both methods return null.
            return null;
        }
        // A null schema becomes the default only when a single schema is supported; otherwise the
        // name is returned as given.
        if (schema == null) {
            if (!multipleSchemas) {
                return this.schema;
            }
        }
        return schema;
    }
}
