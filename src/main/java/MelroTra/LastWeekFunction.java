/*
 * Returns the date seven days before DateValue.now(), rebuilt from year, month and day alone after
 * checkArguments accepts the arguments.
 */
package MelroTra;

public class LastWeekFunction extends AbstractFunction {

	public LastWeekFunction() {
		super("LAST_WEEK", 93, 0, 0);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		checkArguments(args);
		DateValue now = DateValue.now();
		DateValue lastWeek = new DateValue(now.getYear(), now.getMonth(), now.getDayOfMonth());
		lastWeek.addDays(-7);
		return lastWeek;
	}
}
