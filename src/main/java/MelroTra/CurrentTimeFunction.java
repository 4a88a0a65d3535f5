/*
 * Implements CURRENT_TIME, returning the current time of day as a TimeValue when the UseRSBTime
 * connection property is true (default false), or otherwise as a DateValue with only its time
 * fields set.
 */
package MelroTra;

public class CurrentTimeFunction extends AbstractFunction {
	public CurrentTimeFunction() {
		super("CURRENT_TIME", 92, 0, 0);
	}

	@Override
	public Object evaluate(EvalContext owner, Object[] args) throws Exception {
		checkArguments(args);

		DateValue now = DateValue.now();

		if (getBooleanProperty(owner.getProperties(), ConnectionProperty.UseRSBTime, false))
			return TimeValue.of(now.getHour(), now.getMinute(), now.getSecond(), now.getMillisecond());
		else {
			// The date part is fixed at year 1, month 1, day 1, so only the time fields carry
			// information.
			now = new DateValue(1, 1, 1, now.getHour(), now.getMinute(),
					now.getSecond(), now.getMillisecond());
			now.setKind(2);

			return now;
		}
	}
}
