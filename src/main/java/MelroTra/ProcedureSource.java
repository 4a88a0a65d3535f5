package MelroTra;

/** A plan node over one FROM item of a query: the table it reads and under which name; execute() gives the rows. */
public abstract class ProcedureSource {
	protected QueryContext context;
	protected String catalog;
	protected MetadataOptions table;
	protected ArgList<Expression> columns = new ArgList<>();
	private MetadataOptions item;

	/** Places the node on a FROM item of the query. */
	public ProcedureSource on(QueryContext context, MetadataOptions item) {
		this.context = context;
		this.item = item;
		this.catalog = item.getCatalog();
		return this;
	}

	/** The table's name, after its schema where the item names one (INFORMATION_SCHEMA.CHARACTER_SETS). */
	public String getTableName() {
		return item.getSchema() == null ? item.getTable() : item.getSchema() + "." + item.getTable();
	}

	public String getAlias() {
		return item.getAlias();
	}

	/** The connection's data source, whose settings the node reads with. */
	protected ConnectionProperties getSettings() {
		return context.getConnection().getDataSource();
	}

	public abstract CommandResult execute() throws Exception;

	/** A command's statement, and its mode: 2 gives the result's columns only (MetadataConnection.prepare). */
	protected QualifiedName2 definition;
	protected int mode;

	public QualifiedName2 getDefinition() {
		return definition;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public CommandResult run() throws Exception {
		return execute(new ParameterList());
	}

	/** Runs with the values of the statement's parameters (a plan node takes them from its query). */
	public CommandResult execute(ParameterList parameters) throws Exception {
		return execute();
	}

	/** The data source the node runs on. */
	RemotingDataSource getDataSource() {
		return context.getConnection().getDataSource();
	}
}
