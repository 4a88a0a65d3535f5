/*
 * Alias visitor using the DummyTable policy that accepts only SelectStatement nodes and runs each
 * accepted node through a new StatementRunner, which receives the inherited exceptions list.
 */
package MelroTra;

import java.util.List;

public final class DummyTableExecutor extends AliasVisitor {
	public DummyTableExecutor(List<Exception> warnings) {
		super(AliasPolicy.DummyTable, null, warnings);
	}

	@Override
	public void visit(ProcedureDefinition2 whereClause, QueryScope queryScope) {
		new StatementRunner(null, exceptions).run(
				whereClause, null, queryScope);
	}

	@Override
	protected boolean accepts(ProcedureDefinition2 whereClause) {
		return whereClause instanceof SelectStatement;
	}
}
