/*
 * Adapts a RemotingDataSource to the DbConnection metadata and execution calls. Most metadata
 * calls delegate directly; getTables and getViews build the same query options and differ only in
 * the table-type set they ask for. prepare builds a command through the connection's command
 * factory, runs it once to read its result columns, and lists its input parameters. executeQuery
 * and executeUpdate build a fresh command for each call, and executeText names unnamed positional
 * parameters from the statement's own parameter list.
 */
package MelroTra;

import java.util.ArrayList;

class MetadataConnection extends DbConnection
{
    private RemotingDataSource connection;
    
    public MetadataConnection(final RemotingDataSource connection, final String catalog, final String schema) {
        super(catalog, schema);
        this.connection = connection;
    }
    
    /**
     * Opens the wrapped connection only when it is closed, so a second call does not open it
     * again.
     */
    @Override
    public void open() throws Exception {
        if (!this.connection.isOpen()) {
            this.connection.open();
        }
    }
    
    @Override
    public void close() throws Exception {
        this.connection.close();
    }
    
    @Override
    public TableInfo[] getTables(final String catalog, final String schema, final String table) throws Exception {
        final TableQueryOptions options = new TableQueryOptions();
        // ExpandCatalogSchemas defaults to true when unset, and every table type in the chosen set
        // is requested.
        options.expandCatalogSchemas = this.connection.getBoolean(ConnectionProperty.ExpandCatalogSchemas, true);
        options.includeAll = true;
        final TableTypes tableTypes = this.connection.getTableTypes();
        return this.connection.getTables(catalog, schema, table, tableTypes.tables(), options);
    }
    
    @Override
    public TableInfo[] getViews(final String catalog, final String schema, final String table) throws Exception {
        final TableQueryOptions options = new TableQueryOptions();
        options.expandCatalogSchemas = this.connection.getBoolean(ConnectionProperty.ExpandCatalogSchemas, true);
        options.includeAll = true;
        final TableTypes tableTypes = this.connection.getTableTypes();
        return this.connection.getTables(catalog, schema, table, tableTypes.views(), options);
    }
    
    @Override
    public ColumnInfo2[] getColumns(final String catalog, final String schema, final String table) throws Exception {
        return this.connection.getColumns(catalog, schema, table);
    }
    
    @Override
    public ProcedureInfo[] getProcedures(final String catalog, final String schema, final String procedure) throws Exception {
        return this.connection.getProcedures(catalog, schema, procedure);
    }
    
    @Override
    public KeyInfo[] getKeys(final String schema, final String table) throws Exception {
        return this.connection.getKeyInfo(schema, table, null, false).toArray();
    }
    
    @Override
    public PreparedCommand prepare(final QualifiedName2 qualifiedName2) throws Exception {
        final ProcedureSource command = this.connection.getCommandFactory().create(this.connection, qualifiedName2);
        // The prepared command is marked as a query only for SELECT statements.
        final PreparedCommand prepared = new PreparedCommand(qualifiedName2.getStatementType() == StatementKind.SELECT);
        prepared.setCommand(command);
        // Reading result columns runs the command once (see getResultColumns), so preparing
        // already executes it.
        prepared.setResultColumns(getResultColumns(command));
        prepared.setParameters(getParameterList(command));
        return prepared;
    }
    
    @Override
    public CommandResult execute(final PreparedCommand prepared, final ParameterList list) throws Exception {
        // Expects a PreparedCommand made by prepare, whose command is a ProcedureSource.
        return ((ProcedureSource)prepared.getCommand()).execute(list);
    }
    
    @Override
    public CommandResult executeQuery(final QualifiedName2 qualifiedName2, final ParameterList list, final int n) throws Exception {
        // Builds a new command from the name on every call instead of reusing a prepared one.
        return new CommandBuilder().build(this.connection, qualifiedName2).execute(list);
    }
    
    @Override
    public int executeUpdate(final QualifiedName2 qualifiedName2, final ParameterList list) throws Exception {
        final CommandResult result = new CommandBuilder().build(this.connection, qualifiedName2).execute(list);
        try {
            return result.getUpdateCount();
        }
        finally {
            result.close();
        }
    }
    
    @Override
    public CommandResult executeText(final String sql, final ParameterList list) throws Exception {
        final ProcedureSource command = this.connection.getCommandFactory().createForText(this.connection, 4, sql);
        ParameterCollection parameters = null;
        // Names are set on the caller's own parameter objects, and the statement's parameter list
        // is fetched at most once, only when some parameter has no name. For example, the
        // parameters unnamed, "x" and unnamed take the names at positions 0 and 2, while "x" keeps
        // its own name.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                final PositionalParameter positionalParameter = list.get(i);
                // unnamed parameters take their name from the statement's parameter list
                if (positionalParameter.getName() == null) {
                    if (parameters == null) {
                        parameters = this.connection.getParameters(null, null, sql);
                    }
                    positionalParameter.setName(parameters.getNameAt(i));
                }
            }
        }
        return command.execute(list);
    }
    
    @Override
    public QualifiedName2 rewriteQuery(final QualifiedName2 qualifiedName2, final ParameterList list) throws Exception {
        return qualifiedName2;
    }
    
    /**
     * Switches the command to mode 2 for a single run to read its result metadata. It always
     * switches back to mode 0 and closes the result, even if the run or the metadata read throws.
     */
    private static ResultColumn[] getResultColumns(final ProcedureSource procedureSource) throws Exception {
        CommandResult result = null;
        try {
            procedureSource.setMode(2);
            result = procedureSource.run();
            return ResultColumns.fromMetadata(result.getMetadata());
        }
        finally {
            procedureSource.setMode(0);
            if (result != null) {
                result.close();
            }
        }
    }
    
    /**
     * A definition without a statement yields an empty array. Otherwise each input parameter
     * becomes a positional parameter with its name and a null value, in statement order.
     */
    private static PositionalParameter[] getParameterList(final ProcedureSource procedureSource) throws Exception {
        if (procedureSource.getDefinition().getStatement() == null) {
            return new PositionalParameter[0];
        }
        final ArrayList<PositionalParameter> list = new ArrayList<PositionalParameter>();
        for (final ParameterValue parameterValue : procedureSource.getDefinition().getStatement().getParameters()) {
            if (parameterValue.isInput()) {
                list.add(new PositionalParameter(parameterValue.getName(), null));
            }
        }
        return list.toArray(new PositionalParameter[0]);
    }
}
