package MelroTra;

/** A table or procedure by its catalog, name and schema. */
public class ProcedureRef {
	private final String catalog;
	private final String name;
	private final String schema;
	private QualifiedName2 query;
	private int kind = 1;
	private java.util.Hashtable attributes;

	public ProcedureRef(String catalog, String name, String schema, Object attributes) {
		this.catalog = catalog;
		this.name = name;
		this.schema = schema;
		this.attributes = attributes instanceof java.util.Hashtable ? (java.util.Hashtable) attributes : null;
	}

	/** The table (kind 1) or procedure (kind 4) a parsed query works on. */
	public ProcedureRef(QualifiedName2 query, int kind, String name, java.util.Hashtable attributes) {
		this(null, name, null, attributes);
		this.query = query;
		this.kind = kind;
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

	public QualifiedName2 getQualified() {
		return query;
	}

	public int getKind() {
		return kind;
	}

	public int getType() {
		return kind;
	}

	/** Values kept with the reference (the script found for it, @scriptinfo). */
	public java.util.Hashtable getAttributes() {
		return attributes;
	}

	public void setAttributes(java.util.Hashtable attributes) {
		this.attributes = attributes;
	}
}
