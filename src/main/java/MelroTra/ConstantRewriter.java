package MelroTra;

import java.util.List;

final class ConstantRewriter extends QueryRewriter {

    private static final ParameterValue LIMIT_ONE = new ParameterValue(new TypedValue(ValueType.NUMBER, "1"));

    public ConstantRewriter(QueryRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void visit(ProcedureDefinition2 t, QueryContext context, QueryScope scope) throws Exception {
        if (t instanceof BinaryStatement) {
            visit(((BinaryStatement) t).getLeft(), context, scope);
            visit(((BinaryStatement) t).getRight(), context, scope);
            return;
        }
        new ScopeVisitor(this, errors, context, scope).visit(t);
        SelectStatement query = (SelectStatement) t;
        if (query.getSource() == null) {
            return;
        }
        if (query.hasWildcard() && (query.getColumns().size() == 1) && (query.getColumns().get(0) instanceof PlaceholderNode)) {
            query.setWildcard(false);
            query.setLimit(LIMIT_ONE);
        }
    }

}
