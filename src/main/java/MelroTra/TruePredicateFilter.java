/*
 * An AliasVisitor using the PredictTrue policy: for each statement that matchesPolicy accepts,
 * visit hands the statement to a new SelectRewriter that shares this visitor's exception list.
 */
package MelroTra;

import java.util.List;

final class TruePredicateFilter extends AliasVisitor {
    public TruePredicateFilter(QueryContext tx, List<Exception> exceptionList) {
        super(AliasPolicy.PredictTrue, tx, exceptionList);
    }

    @Override 
    public void visit(ProcedureDefinition2 statement, QueryScope scope) throws Exception {
        new SelectRewriter(null, this.exceptions).rewrite(statement, this.queryContext, scope);
    }

    @Override 
    protected boolean accepts(ProcedureDefinition2 stmt) {
        return matchesPolicy(stmt);
    }
}
