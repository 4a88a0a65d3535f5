package MelroTra;

/** A table or procedure by its catalog, name and schema. */
public class ProcedureRef {
	private final String catalog;
	private final String name;
	private final String schema;

	public ProcedureRef(String catalog, String name, String schema, Object attributes) {
		this.catalog = catalog;
		this.name = name;
		this.schema = schema;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getName() {
		return name;
	}

	public String getSchema() {
		return schema;
	}
}
