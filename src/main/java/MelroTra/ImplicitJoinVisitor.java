package MelroTra;

import java.util.List;

final class ImplicitJoinVisitor extends AliasVisitor {
    public ImplicitJoinVisitor(final AliasPolicy aliasPolicy, final QueryContext context, final List<Exception> list) {
        super(aliasPolicy, context, list);
    }

    @Override
	public void apply(final ProcedureDefinition2 procedureDefinition2, final QueryScope queryScope) {
        ImplicitJoin join = null;
        if (AliasPolicy.ImplicitCrossJoin == super.policy) {
            join = new ImplicitJoin(null, super.context, JoinType.CROSS);
        }
        else if (AliasPolicy.ImplicitNaturalJoin == super.policy) {
            join = new ImplicitJoin(new TableReference(null, super.context), super.context, JoinType.NATURAL);
        }
        else if (AliasPolicy.ImplicitCommaJoin == super.policy) {
            join = new ImplicitJoin(new TableReference(null, super.context), super.context, JoinType.COMMA);
        }
        else if (AliasPolicy.ImplicitInnerJoin == super.policy) {
            join = new ImplicitJoin(new TableReference(null, super.context), super.context, JoinType.INNER);
        }
        if (join == null) {
            return;
        }
        join.applyTo((SelectBlock)procedureDefinition2, super.errors, queryScope);
    }

    @Override
	protected boolean canApply(final ProcedureDefinition2 procedureDefinition2) {
        return super.isApplicable(procedureDefinition2);
    }
}
