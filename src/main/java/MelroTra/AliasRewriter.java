/*
 * Rewrites the FROM clause of a select so that the first table and each joined table get an alias
 * prefixed with ANONYMOUSALIAS__. The suffix is the existing alias or, for a table reference, its
 * qualifier. Unions are handled by recursing into both sides. The ScopeVisitor runs over each
 * select before its FROM list is changed.
 */
package MelroTra;

import java.util.List;

final class AliasRewriter extends QueryRewriter {

    public AliasRewriter(QueryRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void rewrite(ProcedureDefinition2 t, QueryContext context, QueryScope scope) throws Exception {
        // Anything that is not a compound statement passes through untouched.
        if (!(t instanceof CompoundStatement)) {
            return;
        }
        if (t instanceof UnionQuery) {
            rewrite(((UnionQuery) t).getLeft(), context, scope);
            rewrite(((UnionQuery) t).getRight(), context, scope);
            return;
        }
        new ScopeVisitor(this, errors, context, scope).visit(t);
        SelectStatement query = (SelectStatement) t;
        if (query.getFrom() == null) {
            return;
        }
        MetadataOptions from = resolveAlias(query.getFrom());
        MetadataOptions target;
        // Walks the join chain. The next entry is read from the resolved table, so later joins are
        // reached through the renamed node.
        for (TableSpec entry = from.getJoin(); entry != null; entry = target.getJoin()) {
            MetadataOptions table = entry.getTable();
            target = resolveAlias(table);
            if (table != target) {
                // The replacement TableSpec keeps the join type, condition, USING list and flags;
                // only the table changes.
                from = TreeUtils.replace(from, entry, new TableSpec(entry.getJoinType(), target, entry.getCondition(), entry.getUsing(), entry.getFlags()));
            }
        }
        query.setFrom(from);
    }

    private MetadataOptions resolveAlias(MetadataOptions from) {
        if (from.getAlias() != null && !NameUtils.isAnonymous(from.getAlias())) {
            from = MetadataOptions.builderFrom(from).withAlias("ANONYMOUSALIAS__" + from.getAlias()).build();
        }
        if (from.isTableReference() && !NameUtils.isAnonymous(from.getAlias())) {
            from = MetadataOptions.builderFrom(from).withAlias("ANONYMOUSALIAS__" + from.getQualifier()).build();
        }

        return from;
    }
}
