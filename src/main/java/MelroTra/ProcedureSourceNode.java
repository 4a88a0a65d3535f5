/*
 * Parse node for a procedure name. It skips one token, resolves a possibly qualified name, keeps
 * only catalog, schema and name, and uses the name as its alias. emit writes that metadata, and
 * clone copies the node through the private constructor.
 */
package MelroTra;

final class ProcedureSourceNode extends ProcedureDefinition2 {

    public ProcedureSourceNode(SqlTokenizer source, ExpressionConfig cfg) throws Exception {
        super(cfg);
        source.skip();
        MetadataOptions from = NameUtils.resolve(source);
        this.metadata = MetadataOptions.create(from.getCatalog(), from.getSchema(), from.getName()).build();
        alias = metadata.getName();
    }

    private ProcedureSourceNode() {
        super(null);
    }

    @Override
    public void emit(SqlWriter w) throws Exception {
        w.write(metadata);
    }

    @Override
    public Object clone() {
        ProcedureSourceNode result = new ProcedureSourceNode();
        result.copyFrom(this);
        return result;
    }

    @Override
    protected void copyFrom(ProcedureDefinition2 source) {
        super.copyFrom(source);
    }

}
