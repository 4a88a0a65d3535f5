package MelroTra;

/**
 * Plan node that resolves a table and returns the result of scanning it.
 */
public class ScanPlanNode extends ProcedureSource {

	@Override
	public CommandResult execute() throws Exception {

		TablePlanner planner = new TablePlanner(context, getSettings());
		table = planner.resolve(new ProcedureRef(catalog, getTableName(), null, null));

		return planner.scan(table, columns, getAlias());
	}
}
