package MelroTra;

/** Finds the table a FROM item names and reads it from the connection's data source. */
final class TablePlanner {
	private final QueryContext context;
	private final ConnectionProperties settings;

	TablePlanner(QueryContext context, ConnectionProperties settings) {
		this.context = context;
		this.settings = settings;
	}

	/** The table the reference names (schema.table, or its schema given apart), as the data source reads it. */
	MetadataOptions resolve(ProcedureRef ref) {
		int dot = ref.getName().lastIndexOf('.');
		return dot < 0 ? MetadataOptions.create(ref.getCatalog(), ref.getSchema(), ref.getName()).build()
				: MetadataOptions.create(ref.getCatalog(), ref.getName().substring(0, dot), ref.getName().substring(dot + 1)).build();
	}

	/** The rows of the table under the alias (the columns come as the source gives them; the engine picks from them). */
	CommandResult scan(MetadataOptions table, ArgList<Expression> columns, String alias) throws Exception {
		return ((BaseDataSource) settings).scan(context, MetadataOptions.builderFrom(table).withAlias(alias).build());
	}
}
