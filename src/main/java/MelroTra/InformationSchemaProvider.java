/*
 * Builds metadata result sets for catalogue queries. setRequest stores a parsed request, and
 * execute reads that request's command type and hands it to one builder. Some builders assemble
 * rows in memory from charset info, the inherited connection's column and table listings, or
 * server variables. Others build a SelectStatement over INFORMATION_SCHEMA tables, run it through
 * tableSource and wrap the live CommandResult. Every builder returns a QueryResultSet whose column
 * metadata comes from InfoSchemaColumns, and an unknown command type raises a syntax error.
 */
package MelroTra;

import java.util.Vector;

final class InformationSchemaProvider extends AbstractSchemaProvider {
    /**
     * Supplies database names to buildSchemata and per-schema variables to buildVariables.
     */
    private final ServerContext schemaSource;
    /**
     * Runs the generated SELECT queries for routines and DB definitions; their results are handed
     * on inside the QueryResultSet rather than read here.
     */
    private final DbConnection tableSource;
    /**
     * Passed to InfoSchemaColumns whenever column metadata is derived from a live result or built
     * as a single column.
     */
    private final int connectionId;
    /**
     * Null until setRequest is called; execute casts its statement to QueryRequest.
     */
    private QualifiedName2 request;

    public InformationSchemaProvider(ServerContext schemaSource, DbConnection tableSource, int connectionId) {
        this.schemaSource = schemaSource;
        this.tableSource = tableSource;
        this.connectionId = connectionId;
    }

    /**
     * Collects the name of each known charset, keeps the names the filter accepts, then looks each
     * kept name up again to fill a row. Names that forCharset cannot resolve are skipped. Numbers
     * are stored as text by concatenating them with an empty string.
     */
    private QueryResultSet buildCharacterSets(Expression filter) throws DateException {
        QueryColumn[] rsMeta = InfoSchemaColumns.CHARACTER_SETS;

        // The names array runs parallel to CharsetInfo.ALL, with one entry per charset.
        String[] csMeta = new String[CharsetInfo.ALL.length];
        for (int i = 0; i < CharsetInfo.ALL.length; i++) {
            csMeta[i] = CharsetInfo.ALL[i].getCharset();
        }

        Vector csList = new Vector();
        FilterUtils.filterNames(csMeta, filter, csList);

        Vector rows = new Vector();
        for (int i = 0; i < csList.size(); i++) {
            CharsetInfo cs = CharsetInfo.forCharset((String)csList.get(i));
            if(cs == null)
                continue;

            DataRow row = new DataRow();
            row.set("CHARSET", cs.getCharset());
            row.set("DESCRIPTION", cs.getDescription());
            row.set("DEFAULT_COLLATION", "" + cs.getCollation());
            row.set("MAXLEN", "" + cs.getMaxLength());
            rows.add(row);
        }

        return new QueryResultSet("INFORMATION_SCHEMA", rsMeta, rows);
    }

    /**
     * Follows the same name, filter and lookup pattern as buildCharacterSets, keyed by collation
     * name instead. The boolean flags are written as "Yes" or "No".
     */
    private QueryResultSet buildCollations(Expression filter) throws DateException {
        QueryColumn[] rsMeta = InfoSchemaColumns.COLLATIONS;

        String[] csMeta = new String[CharsetInfo.ALL.length];
        for (int i = 0; i < CharsetInfo.ALL.length; i++) {
            csMeta[i] = CharsetInfo.ALL[i].getCollation();
        }

        Vector cs = new Vector();
        FilterUtils.filterNames(csMeta, filter, cs);

        Vector rows = new Vector();
        for (int i = 0; i < cs.size(); i++) {
            CharsetInfo info = CharsetInfo.forCollation((String)cs.get(i));
            if(info == null)
                continue;

            DataRow row = new DataRow();
            row.set("COLLATION", info.getCollation());
            row.set("CHARSET", info.getCharset());
            row.set("ID", "" + info.getId());
            row.set("DEFAULT", info.isDefault() ? "Yes" : "No");
            row.set("COMPILED", info.isCompiled() ? "Yes" : "No");
            row.set("SORTLEN", "" + info.getSortLength());
            rows.add(row);
        }

        return new QueryResultSet("INFORMATION_SCHEMA", rsMeta, rows);
    }

    /**
     * Rows come from the inherited connection's column list for the table, with no catalog or
     * schema restriction. Only a Comparison filter is honoured: its right side is cast to
     * ParameterValue and read as a name pattern. Any other filter lists every column.
     */
    private QueryResultSet buildColumns(String schemaName, String selector, String table, Expression filter) throws Exception {
        // A selector of FULL, in any case, picks the wider column set; a null selector or any
        // other value gives the short form.
        QueryColumn[] rsMeta = InfoSchemaColumns.showColumns(selector == null ? false : selector.equalsIgnoreCase("FULL"));

        ColumnInfo2[] columns = this.connection.getColumns(null, null, table);
        Vector rows = new Vector();

        String field = null;
        if (filter != null && filter instanceof Comparison)
            field = ((ParameterValue)((Comparison)filter).getRight()).getValue().asString("");

        for (ColumnInfo2 column : columns) {
            if (field != null && !FilterUtils.matches(field, column.getName()))
                continue;

            DataRow row = new DataRow();
            row.set("FIELD", column.getName());
            row.set("TYPE", SqlTypeUtils.typeName(column.getDataType(), new int[2]));
            row.set("NULL", column.isNullable() ? "YES" : "NO");
            // Key columns are reported as "PRI"; other columns get an empty string.
            row.set("KEY", column.isKey() ? "PRI" : "");
            row.set("DEFAULT", (String)null);

            String extra = "";
            // EXTRA is either "auto_increment" or empty.
            if (column.isAutoIncrement())
                extra += "auto_increment";

            row.set("EXTRA", extra);
            row.set("PRIVILEGES", "select,insert,update,references");
            row.set("COMMENT", "");
            rows.add(row);
        }

        return new QueryResultSet(schemaName, rsMeta, rows);
    }

    /**
     * Returns a single row that holds the table name and a CREATE TABLE text built from column
     * metadata. Each column becomes a backquoted name, its type definition and an optional NOT
     * NULL, on its own indented line. Key columns are collected in column order into a trailing
     * PRIMARY KEY clause. For example, a key column id and a nullable column nm give "CREATE TABLE
     * `t` (\n  `id` <type> NOT NULL,\n  `nm` <type>, \n  PRIMARY KEY(`id`))  DEFAULT
     * CHARSET=utf8".
     */
    private QueryResultSet buildShowCreateTable(MetadataOptions opts) throws Exception {
        QueryColumn[] rsMeta = InfoSchemaColumns.CREATE_TABLE;
        ColumnInfo2[] columns = this.connection.getColumns(currentSchema, null, opts.getTable());

        StringBuilder clause = new StringBuilder();
        StringBuilder constraints = new StringBuilder();
        String newline = "\n";
        String shiftstr = "  ";

        for (ColumnInfo2 column : columns) {
            String colName = column.getName();
            int colType = column.getDataType();
            int maxLength = column.getSize();
            boolean keyCol = column.isKey();

            // The length of a key column is capped at 255 before its type definition is built, so
            // a key column of size 1000 is declared with length 255.
            if (keyCol && maxLength > 255)
                maxLength = 255;

            String colTypeName = SqlTypeUtils.typeDefinition(colType, maxLength, column.getPrecision(), column.getScale(), true);
            String nullable = column.isNullable() ? "" : "NOT NULL";
            String defaultValue = "";

            // A comma goes before every column except the first, so the list never ends with a
            // comma.
            if (clause.length() > 0)
                clause.append(",");

            clause.append(newline).append(shiftstr).append("`").append(colName).append("`");
            clause.append(" ").append(colTypeName);

            if (nullable != null && !nullable.equals(""))
                clause.append(" ").append(nullable);

            if (defaultValue != null && !defaultValue.equals(""))
                clause.append(" ").append(defaultValue);

            // The key names are comma-joined in a separate buffer so they can be emitted after all
            // column lines.
            if (keyCol) {
                if (constraints.length() > 0)
                    constraints.append(", ");

                constraints.append("`").append(colName).append("`");
            }
        }

        // The PRIMARY KEY clause is emitted only when at least one key column was found.
        if (constraints.length() > 0) {
            clause.append(", ").append(newline).append(shiftstr).append("PRIMARY KEY(").append(constraints.toString()).append(")");
        }

        DataRow row = new DataRow();
        // The first two metadata columns name the cells: the table name, then the generated
        // statement.
        row.set(rsMeta[0].getName(), opts.getTable());
        row.set(rsMeta[1].getName(), "CREATE TABLE `" + opts.getTable() + "` (" + clause + ")  DEFAULT CHARSET=utf8");

        Vector rows = new Vector();
        rows.add(row);

        return new QueryResultSet(currentSchema, rsMeta, rows);
    }

    /**
     * Returns one row per database name that schemaSource reports, in the order getNames gives
     * them, under a single column labelled Database.
     */
    private QueryResultSet buildSchemata() throws Exception {
        QueryColumn[] rsMeta = InfoSchemaColumns.singleColumn("Database", "Database", "Database", this.connectionId);

        Vector rows = new Vector();
        for (String db: this.schemaSource.databases.getNames()) {
            DataRow row = new DataRow();
            row.set("Database", db);
            rows.add(row);
        }

        return new QueryResultSet("INFORMATION_SCHEMA", rsMeta, rows);
    }

    /**
     * Runs a fixed SELECT through tableSource and wraps the still-open result. The result is
     * closed here only if building the metadata or the result set fails, and the original
     * exception is then rethrown.
     */
    private QueryResultSet buildDbDefinitions() throws Exception {
        QualifiedName2 query = QualifiedName2.parse("SELECT * FROM INFORMATION_SCHEMA.DB_DEFINITIONS", new ExpressionConfig(null));

        CommandResult result = this.tableSource.execute(query, null, 0);
        try {
            QueryColumn[] rsMeta = InfoSchemaColumns.fromResult(result, this.connectionId);
            return new QueryResultSet("INFORMATION_SCHEMA", rsMeta, result);
        }
        catch (Exception err) {
            if (result != null) {
                // Errors from close are swallowed so they do not replace the exception that is
                // rethrown below.
                try {
                    result.close();
                }
                catch (Exception e) {
                }
            }
            throw err;
        }
    }

    /**
     * Selects six ROUTINES columns under their display labels. The rows are limited to
     * ROUTINE_SCHEMA equal to db, or to the current schema when db is null, and additionally to
     * ROUTINE_NAME when a name is given. For example, db null with name p1 gives ROUTINE_SCHEMA =
     * <current schema> AND ROUTINE_NAME = 'p1'.
     */
    private QueryResultSet buildRoutineDetails(String db, String name) throws Exception {
        SelectStatement select = new SelectStatement(null);

        ArgList columns = new ArgList();
        columns.add(new ColumnRef("SPECIFIC_NAME", "Procedure"));
        columns.add(new ColumnRef("SQL_MODE", "sql_mode"));
        columns.add(new ColumnRef("ROUTINE_DEFINITION", "Create Procedure"));
        columns.add(new ColumnRef("CHARACTER_SET_CLIENT", "character_set_client"));
        columns.add(new ColumnRef("COLLATION_CONNECTION", "collation_connection"));
        columns.add(new ColumnRef("DATABASE_COLLATION", "Database Collation"));
        select.setColumns(columns);

        MetadataOptions source = MetadataOptions.create((String)null, "INFORMATION_SCHEMA", "ROUTINES").build();
        select.setFrom(source);

        Expression filter = new Comparison(new ColumnRef("ROUTINE_SCHEMA"), ComparisonOperator.EQUAL, new ParameterValue(ValueType.STRING, db != null ? db : currentSchema));
        if (name != null)
        {
            Expression right = (new Comparison(new ColumnRef("ROUTINE_NAME"), ComparisonOperator.EQUAL, new ParameterValue(ValueType.STRING, name)));
            filter = (new LogicalCondition(filter, LogicalOperator.And, right));
        }

        select.setWhere(filter);
        QualifiedName2 query = new QualifiedName2(select);

        CommandResult result = this.tableSource.execute(query, null, 0);

        // The column metadata is derived from the live result, so the labels set above become the
        // column names the caller sees.
        QueryColumn[] colrs = InfoSchemaColumns.fromResult(result, this.connectionId);
        return new QueryResultSet(currentSchema, colrs, result);
    }

    /**
     * Returns one row per key column of the table, in the order getColumns returns them. Every row
     * names the index PRIMARY, marks it unique and sets its type to BTREE.
     */
    private QueryResultSet buildPrimaryKeys(String db, String table) throws Exception {
        QueryColumn[] rsMeta = InfoSchemaColumns.KEYS;
        ColumnInfo2[] columns = this.connection.getColumns(null, null, table);

        int seq = 0;
        Vector rows = new Vector();
        for (ColumnInfo2 column : columns) {
            if (!column.isKey())
                continue;

            DataRow row = new DataRow();
            row.set("TABLE", column.getTableName());
            row.set("NON_UNIQUE", "0");
            row.set("KEY_NAME", "PRIMARY");
            // seq is pre-incremented, so the numbering starts at 1 and advances only on key
            // columns. For columns a (key), b and c (key), a gets 1 and c gets 2.
            row.set("SEQ_IN_INDEX", ++seq + "");
            row.set("COLUMN_NAME", column.getName());
            row.set("NULL", "");
            row.set("INDEX_TYPE", "BTREE");
            row.set("COMMENT", "");
            row.set("INDEX_COMMENT", "");
            rows.add(row);
        }

        return new QueryResultSet(db, rsMeta, rows);
    }

    /**
     * With a filter, column references named Db (in any case) are rewritten to ROUTINE_SCHEMA by
     * DbAliasRewriter, and that filter alone forms the WHERE clause. Without a filter, the rows
     * are limited to ROUTINE_SCHEMA equal to db.
     */
    private QueryResultSet buildRoutines(String db, Expression filter) throws DateException {
        QueryColumn[] rsMeta = InfoSchemaColumns.ROUTINES;

        SelectStatement select = new SelectStatement(null);
        ArgList columns = new ArgList();

        // The selected columns and aliases are taken from InfoSchemaColumns.ROUTINES, so the
        // result lines up with rsMeta.
        for (int i = 0; i < InfoSchemaColumns.ROUTINES.length; i++)
            columns.add(new ColumnRef(InfoSchemaColumns.ROUTINES[i].getColumnName(), InfoSchemaColumns.ROUTINES[i].getAlias()));
        select.setColumns(columns);

        select.setFrom(MetadataOptions.forTable("ROUTINES").build());
        if (filter != null)
        {
            DbAliasRewriter aliasRewriter = new DbAliasRewriter();
            filter = (Expression) ExpressionRewriter.transform(filter, null, aliasRewriter);
            select.setWhere(filter);
        }
        else
        {
            Comparison dbFilter = new Comparison(new ColumnRef("ROUTINE_SCHEMA"), ComparisonOperator.EQUAL, new ParameterValue(new LiteralValue(ValueType.STRING, db)));
            select.setWhere(dbFilter);
        }

        try {
            QualifiedName2 query = new QualifiedName2(select);
            CommandResult result = this.tableSource.execute(query, null, 0);

            return new QueryResultSet(db, rsMeta, result);
        }
        catch (Exception err) {
            // Any failure while running the query is passed through ExceptionFactory.wrap before
            // it leaves this method.
            throw ExceptionFactory.wrap((Throwable) err);
        }
    }

    /**
     * Returns only the EMPTY_LIST column metadata with no rows; the filter is not consulted.
     */
    private QueryResultSet buildEmptyList(Expression filter) throws DateException {
        QueryColumn[] rsMeta = InfoSchemaColumns.EMPTY_LIST;

        Vector result = new Vector();
        return new QueryResultSet("INFORMATION_SCHEMA", rsMeta, result);
    }

    /**
     * Returns a single fixed row that fills the four PLUGINS columns in order.
     */
    private QueryResultSet buildPlugins() throws DateException
    {
        Vector result = new Vector();
        DataRow row = ScriptInfoFactory.createRow();
        row.set(InfoSchemaColumns.PLUGINS[0].getName(), "mysql_native_password");
        row.set(InfoSchemaColumns.PLUGINS[1].getName(), "ACTIVE");
        row.set(InfoSchemaColumns.PLUGINS[2].getName(), "AUTHENTICATION");
        row.set(InfoSchemaColumns.PLUGINS[3].getName(), "GPL");
        result.add(row);

        return new QueryResultSet("INFORMATION_SCHEMA", InfoSchemaColumns.PLUGINS, result);
    }

    /**
     * Produces the same single row as buildPlugins, reached through a different command type in
     * execute.
     */
    private QueryResultSet buildPluginList() throws DateException
    {
        Vector result = new Vector();
        DataRow row = ScriptInfoFactory.createRow();
        row.set(InfoSchemaColumns.PLUGINS[0].getName(), "mysql_native_password");
        row.set(InfoSchemaColumns.PLUGINS[1].getName(), "ACTIVE");
        row.set(InfoSchemaColumns.PLUGINS[2].getName(), "AUTHENTICATION");
        row.set(InfoSchemaColumns.PLUGINS[3].getName(), "GPL");
        result.add(row);

        return new QueryResultSet("INFORMATION_SCHEMA", InfoSchemaColumns.PLUGINS, result);
    }

    /**
     * Returns the INDEXES columns for the current schema with no rows.
     */
    private QueryResultSet buildEmptyIndexes(Expression filter) throws DateException
    {
        QueryColumn[] rsMeta = InfoSchemaColumns.INDEXES;

        Vector result = new Vector();
        return new QueryResultSet(currentSchema, rsMeta, result);
    }

    /**
     * Returns one row per table, then one per view, from the inherited connection, each marked
     * with engine InnoDB. A row is kept only if the filter accepts its NAME, and a null table or
     * view array adds no rows.
     */
    private QueryResultSet buildEngines(String schema, String selector, Expression filter) throws Exception
    {
        QueryColumn[] rsMeta = InfoSchemaColumns.ENGINES;

        Vector result = new Vector();
        DbConnection conn = this.connection;

        TableInfo[] tables = conn.getTables(null, null, null);
        TableInfo[] views = conn.getViews(null, null, null);

        if (tables != null) {
            for (TableInfo t : tables) {
                DataRow row = new DataRow();
                row.set("NAME", t.getName());
                row.set("ENGINE", "InnoDB");
                row.set("COMMENT", "");
                if(FilterUtils.accepts(filter, row, "NAME"))
                    result.add(row);
            }
        }

        if (views != null) {
            for (TableInfo v : views) {
                DataRow row = new DataRow();
                row.set("NAME", v.getName());
                row.set("ENGINE", "InnoDB");
                row.set("COMMENT", "");
                if(FilterUtils.accepts(filter, row, "NAME"))
                    result.add(row);
            }
        }

        return new QueryResultSet("INFORMATION_SCHEMA", rsMeta, result);
    }

    /**
     * The column label is "Tables_in_" followed by the schema name; schema shop gives
     * Tables_in_shop. FULL, in any case, selects the wider metadata. The rows come from listTables
     * and are filtered on TableName.
     */
    private QueryResultSet buildTables(String schemaName, String selector, Expression filter) throws Exception {
        String fieldName = "Tables_in_" + schemaName;

        boolean isFull = selector == null ? false : selector.equalsIgnoreCase("FULL");
        QueryColumn[] rsMeta = InfoSchemaColumns.showTables(isFull, "TableName", fieldName, fieldName);

        Vector all = listTables(schemaName, this.connection);

        Vector result = new Vector();
        for (DataRow row : (Vector<DataRow>)all) {
            if (FilterUtils.accepts(filter, row, "TableName"))
                result.add(row);
        }

        return new QueryResultSet("INFORMATION_SCHEMA", rsMeta, result);
    }

    /**
     * Returns the KEYS column metadata with no rows, labelled with the current schema.
     */
    private QueryResultSet buildEmptyRowset(String schemaName, Expression filter) throws DateException {
        QueryColumn[] rsMeta = InfoSchemaColumns.KEYS;

        Vector result = new Vector();
        return new QueryResultSet(currentSchema, rsMeta, result);
    }

    /**
     * Gets the variable names for the schema from schemaSource, keeps the names the filter
     * accepts, then reads each value. A name whose value is null yields no row.
     */
    private QueryResultSet buildVariables(String schema, Expression filter) throws DateException {
        QueryColumn[] rsMeta = InfoSchemaColumns.VARIABLES;

        VariableSource varSrc = this.schemaSource.getVariables(schema);
        String[] names = varSrc.getNames();

        Vector nameList = new Vector();
        FilterUtils.filterNames(names, filter, nameList);

        Vector rows = new Vector();
        for (int i = 0; i < nameList.size(); i++) {
            String name = (String)nameList.get(i);
            String str = varSrc.getValue(name);
            if (str == null)
                continue;

            DataRow row = new DataRow();
            row.set("VARIABLE_NAME", name);
            row.set("VALUE", str);
            rows.add(row);
        }

        return new QueryResultSet("INFORMATION_SCHEMA", rsMeta, rows);
    }

    /**
     * Returns the STATUS column metadata with no rows and an empty schema name.
     */
    private QueryResultSet buildEmptyStatus() throws DateException {
        QueryColumn[] rsMeta = InfoSchemaColumns.STATUS;

        Vector rows = new Vector();
        return new QueryResultSet("", rsMeta, rows);
    }

    /**
     * Lists tables and then views, tagging each row with dbName and a TABLE_TYPE of BASE TABLE or
     * VIEW. dbName only labels the rows: the lookups pass null for all three arguments. A null
     * array contributes no rows.
     */
    private Vector<DataRow> listTables(String dbName, DbConnection conn) throws Exception {
        Vector result = new Vector();

        TableInfo[] tables = conn.getTables(null, null, null);
        TableInfo[] views = conn.getViews(null, null, null);

        if (tables != null) {
            for (TableInfo t : tables) {
                DataRow row = new DataRow();
                row.set("SchemaName", dbName);
                row.set("TableName", t.getName());
                row.set("TABLE_TYPE", "BASE TABLE");
                result.add(row);
            }
        }

        if (views != null) {
            for (TableInfo v : views) {
                DataRow row = new DataRow();
                row.set("SchemaName", dbName);
                row.set("TableName", v.getName());
                row.set("TABLE_TYPE", "VIEW");
                result.add(row);
            }
        }

        return result;
    }

    /**
     * Must be called before execute, which reads the statement from this request.
     */
    public void setRequest(QualifiedName2 request) {
        this.request = request;
    }

    /**
     * The request's statement is cast to QueryRequest, and its command type picks one builder.
     * Most builders take the current schema and the request's filter, modifier or table name. Any
     * command type not listed raises a ConnectionException with the message "Syntax error." and
     * code 393220.
     */
    public AbstractItemList execute() throws Exception {
        QueryRequest query = (QueryRequest)this.request.getStatement();

        switch (query.getCommandType())
        {
            case 2:
                return buildCharacterSets(query.getFilter());
            case 3:
                return buildCollations(query.getFilter());
            case 4:
                return buildColumns(currentSchema, query.getModifier(), query.getTableName(), query.getFilter());
            case 7:
                return buildRoutineDetails(query.getSchema(), query.getRoutineName());
            case 8:
                return buildShowCreateTable(query.getTable());
            case 10:
                return buildSchemata();
            case 12:
                return buildPluginList();
            case 15:
                return buildEmptyIndexes(query.getFilter());
            case 17:
                return buildPrimaryKeys(currentSchema, query.getTableName());
            case 25:
                return buildRoutines(currentSchema, query.getFilter());
            case 31:
                return buildEmptyList(query.getFilter());
            case 32:
                return buildEngines(currentSchema, query.getModifier(), query.getFilter());
            case 33:
                return buildTables(currentSchema, query.getModifier(), query.getFilter());
            case 34:
                return buildEmptyRowset(query.getTableName(), query.getFilter());
            case 35:
                // The request's modifier is passed as the schema whose variables are listed.
                return buildVariables(query.getModifier(), query.getFilter());
            case 36:
                return buildEmptyStatus();
            case 38:
                return buildPlugins();
            case 39:
                return buildDbDefinitions();
            default:
                throw ExceptionFactory.create(new ConnectionException.Builder().setMessage("Syntax error.").setCode(393220).build());
        }
    }

    /**
     * The ValueOperator that buildRoutines hands to ExpressionRewriter.transform so that filter
     * references to a Db column become ROUTINE_SCHEMA.
     */
    class DbAliasRewriter
            implements ValueOperator
    {
        DbAliasRewriter()
        {
        }

        /**
         * Accepts only a Comparison with a ColumnRef on at least one side; the right argument is
         * not examined.
         */
        @Override
        public boolean satisfies(Expression left, Expression right)
        {
            if ((left instanceof Comparison)) {
                Comparison comparison = (Comparison)left;
                if (((comparison.getLeft() instanceof ColumnRef)) || ((((Comparison)left).getRight() instanceof ColumnRef))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * left must be a Comparison, which is what satisfies checks for, or the cast fails. Each
         * side that is a ColumnRef named Db, in any case, is replaced by ROUTINE_SCHEMA, so Db =
         * 'x' becomes ROUTINE_SCHEMA = 'x' with the same operator.
         */
        @Override
        public Expression combine(Expression left, Expression right)
        {
            Comparison comparison = (Comparison)left;
            Expression newLeft = comparison.getLeft();
            Expression newRight = comparison.getRight();
            if ((newLeft instanceof ColumnRef)) {
                if (StringUtils.equalsIgnoreCase("Db", ((ColumnRef)newLeft).getColumnName())) {
                    newLeft = new ColumnRef("ROUTINE_SCHEMA");
                }
            }
            if ((newRight instanceof ColumnRef)) {
                if (StringUtils.equalsIgnoreCase("Db", ((ColumnRef)newRight).getColumnName())) {
                    newRight = new ColumnRef("ROUTINE_SCHEMA");
                }
            }
            // Reference equality shows whether either side was replaced; if neither was, the
            // original node is returned instead of a new copy.
            if ((newLeft == ((Comparison)comparison).getLeft()) && (newRight == ((Comparison)comparison).getRight())) {
                return left;
            }
            return new Comparison(newLeft, ((Comparison)comparison).getOperator(), newRight);
        }
    }
}
