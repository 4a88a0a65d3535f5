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
}
