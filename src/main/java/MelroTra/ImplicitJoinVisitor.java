/*
 * Applies an implicit join to a procedure definition, with the join kind chosen by the visitor's
 * alias policy. Cross joins get no table reference, while natural, comma and inner joins each get
 * a fresh TableReference built with a null first argument. The join is then applied to the
 * definition as a compound statement, and problems are gathered into the exception list shared
 * with the base visitor.
 */
package MelroTra;

import java.util.List;

final class ImplicitJoinVisitor extends AliasVisitor {
    public ImplicitJoinVisitor(final AliasPolicy aliasPolicy, final QueryContext context, final List<Exception> list) {
        super(aliasPolicy, context, list);
    }

    @Override
	public void visit(final ProcedureDefinition2 procedureDefinition2, final QueryScope queryScope) {
        ImplicitJoin join = null;
        if (AliasPolicy.ImplicitCrossJoin == super.policy) {
            join = new ImplicitJoin(null, super.queryContext, JoinType.CROSS);
        }
        else if (AliasPolicy.ImplicitNaturalJoin == super.policy) {
            join = new ImplicitJoin(new TableReference(null, super.queryContext), super.queryContext, JoinType.NATURAL);
        }
        else if (AliasPolicy.ImplicitCommaJoin == super.policy) {
            join = new ImplicitJoin(new TableReference(null, super.queryContext), super.queryContext, JoinType.COMMA);
        }
        else if (AliasPolicy.ImplicitInnerJoin == super.policy) {
            join = new ImplicitJoin(new TableReference(null, super.queryContext), super.queryContext, JoinType.INNER);
        }
        // Any other policy leaves the definition untouched.
        if (join == null) {
            return;
        }
        // The definition must be a CompoundStatement here, or the cast throws ClassCastException.
        join.applyTo((CompoundStatement)procedureDefinition2, super.exceptions, queryScope);
    }

    @Override
	protected boolean accepts(final ProcedureDefinition2 procedureDefinition2) {
        return super.matchesPolicy(procedureDefinition2);
    }
}
