/*
 * Rewrites select statements, recursing through unions. A wildcard select whose only column is a
 * placeholder loses the wildcard and is limited to one row.
 */
package MelroTra;

import java.util.List;

final class ConstantRewriter extends QueryRewriter {

    /**
     * One limit value of 1, reused by every rewritten query.
     */
    private static final ParameterValue LIMIT_ONE = new ParameterValue(new LiteralValue(ValueType.NUMBER, "1"));

    public ConstantRewriter(QueryRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void rewrite(ProcedureDefinition2 t, QueryContext context, QueryScope scope) throws Exception {
        if (t instanceof UnionQuery) {
            rewrite(((UnionQuery) t).getLeft(), context, scope);
            rewrite(((UnionQuery) t).getRight(), context, scope);
            return;
        }
        new ScopeVisitor(this, errors, context, scope).visit(t);
        SelectStatement query = (SelectStatement) t;
        // Selects without a FROM clause are left as they are.
        if (query.getFrom() == null) {
            return;
        }
        if (query.hasWildcard() && (query.getColumns().size() == 1) && (query.getColumns().get(0) instanceof PlaceholderNode)) {
            query.setWildcard(false);
            query.setLimit(LIMIT_ONE);
        }
    }

}
