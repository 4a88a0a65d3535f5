package MelroTra;

import java.util.List;

public final class DummyTableExecutor extends TableExecutor {
	public DummyTableExecutor(List<Exception> warnings) {
		super(AliasPolicy.DummyTable, null, warnings);
	}

	@Override
	public void execute(ProcedureDefinition2 whereClause, QueryScope queryScope) {
		new StatementRunner(null, warnings).run(
				whereClause, null, queryScope);
	}

	@Override
	protected boolean accepts(ProcedureDefinition2 whereClause) {
		return whereClause instanceof SelectDefinition;
	}
}
