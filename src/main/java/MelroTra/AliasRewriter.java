package MelroTra;

import java.util.List;

final class AliasRewriter extends QueryRewriter {

    public AliasRewriter(QueryRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void visit(ProcedureDefinition2 t, QueryContext context, QueryScope scope) throws Exception {
        if (!(t instanceof CompoundStatement)) {
            return;
        }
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
        MetadataOptions from = resolveAlias(query.getSource());
        MetadataOptions target;
        for (FromEntry entry = from.getFrom(); entry != null; entry = target.getFrom()) {
            MetadataOptions table = entry.getSource();
            target = resolveAlias(table);
            if (table != target) {
                from = TreeUtils.replace(from, entry, new FromEntry(entry.getName(), target, entry.getJoin(), entry.getCondition(), entry.getHints()));
            }
        }
        query.setSource(from);
    }

    private MetadataOptions resolveAlias(MetadataOptions from) {
        if (from.hasAliasName() && !NameUtils.isAnonymous(from.getAlias())) {
            from = MetadataOptions.create(null, null, from.getSource()).withAlias("ANONYMOUSALIAS__" + from.getAlias()).withFrom(from.getFrom()).withTableRef((MetadataOptions)null).withSource(from.getSelect()).withSubquery((SubqueryOptions)null).withView((ViewRef)null).withJoin((JoinSpec)null).build();
        }
        if (from.hasSourceTable() && !NameUtils.isAnonymous(from.getAlias())) {
            from = MetadataOptions.create(null, null, from.getSource()).withAlias("ANONYMOUSALIAS__" + from.getAlias()).withFrom(from.getFrom()).withTableRef(from.getTableRef()).withSource((CompoundStatement)null).withSubquery((SubqueryOptions)null).withView((ViewRef)null).withJoin((JoinSpec)null).build();
        }

        return from;
    }
}
