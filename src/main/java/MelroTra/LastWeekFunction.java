package MelroTra;

public class LastWeekFunction extends AbstractFunction {

	public LastWeekFunction() {
		super("LAST_WEEK", 93, 0, 0);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		checkArgs(args);
		DateTimeValue now = DateTimeValue.now();
		DateTimeValue lastWeek = new DateTimeValue(now.getYear(), now.getMonth(), now.getDay());
		lastWeek.addDays(-7);
		return lastWeek;
	}
}
