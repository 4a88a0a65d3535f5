/*
 * Rewrites SELECT statements in place. A union is handled by recursing into both sides. A single
 * select is first visited by a ScopeVisitor, which shares this rewriter's error list. Its WHERE
 * and HAVING are then replaced with copies from ExpressionCopier, and the join chain of its FROM
 * is rebuilt through resolveSubquery when any join condition changes.
 */
package MelroTra;

import java.util.List;

class SelectRewriter extends QueryRewriter {

    public SelectRewriter(QueryRewriter parentRewriter, List<Exception> errors) {
        super(parentRewriter, errors);
    }

    @Override
    public void rewrite(ProcedureDefinition2 stmt, QueryContext queryContext, QueryScope symtable) throws Exception {
        // Statements that are not CompoundStatement are left unchanged. Any compound statement
        // that is not a UnionQuery is then cast to SelectStatement.
        if (!(stmt instanceof CompoundStatement))
            return;

        if (stmt instanceof UnionQuery) {
            rewrite(((UnionQuery) stmt).getLeft(), queryContext, symtable);
            rewrite(((UnionQuery) stmt).getRight(), queryContext, symtable);
            return;
        }

        SelectStatement select = (SelectStatement)stmt;
        ScopeVisitor subquery = new ScopeVisitor(this, this.errors, queryContext, symtable);
        subquery.visit(select);

        ExpressionCopier copier = new ExpressionCopier();
        // WHERE is replaced by the copier's result whatever copy returns, and the same copier
        // instance is then reused for HAVING.
        Expression where = select.getWhere();
        if (where != null) {
            copier.copy(where);
            select.setWhere((Expression)copier.getResult());
        }

        Expression having = select.getHaving();
        if (having != null) {
            copier.copy(having);
            select.setHaving((Expression)copier.getResult());
        }

        MetadataOptions opts = select.getFrom();
        // The FROM options are replaced only when resolveSubquery returns a new spec. They are
        // rebuilt through the builder rather than edited.
        if (opts != null && opts.getJoin() != null) {
            TableSpec spec = this.resolveSubquery(opts.getJoin());
            if (spec != null)
                select.setFrom(MetadataOptions.builderFrom(opts).withJoin(spec).build());
        }
    }

    /**
     * Walks the join chain depth first. It resolves the nested join of the joined table, then
     * copies this join's condition. It returns a new TableSpec if the condition copy reported a
     * change or a nested join changed, and null otherwise, so the caller keeps its original. For A
     * JOIN B JOIN C where only C's condition changes, the innermost call returns a new spec, and
     * the outer call marks itself dirty and rebuilds its options with that spec.
     */
    private TableSpec resolveSubquery(TableSpec spec) throws Exception {
        if (spec != null) {
            MetadataOptions opts = spec.getTable();
            boolean dirty = false;

            if (opts != null && opts.getJoin() != null) {
                TableSpec resolved = this.resolveSubquery(opts.getJoin());
                if (resolved != null) {
                    dirty = true;
                    opts = MetadataOptions.builderFrom(opts).withJoin(resolved).build();
                }
            }

            boolean needExprCopy = false;
            ExpressionCopier copier = null;
            if (spec.getCondition() != null) {
                copier = new ExpressionCopier();
                needExprCopy = copier.copy(spec.getCondition());
            }

            if (needExprCopy)
                return new TableSpec(spec.getJoinType(), opts, (Expression)copier.getResult(), spec.getUsing(), spec.getFlags());
            else if (dirty)
                return new TableSpec(spec.getJoinType(), opts, spec.getCondition(), spec.getUsing(), spec.getFlags());
        }

        return null;
    }
}
