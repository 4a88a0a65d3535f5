package MelroTra;

public class CurrentTimeFunction extends FunctionBase {
	public CurrentTimeFunction() {
		super("CURRENT_TIME", 92, 0, 0);
	}

	@Override
	public Object evaluate(EvalContext owner, Object[] args) throws Exception {
		checkArgs(args);

		DateTime now = DateTime.now();

		if (isOptionSet(owner.getOptions(), EngineOption.UseRSBTime, false))
			return TimeValue.of(now.getHour(), now.getMinute(), now.getSecond(), now.getMillisecond());
		else {
			now = new DateTime(1, 1, 1, now.getHour(), now.getMinute(),
					now.getSecond(), now.getMillisecond());
			now.setKind(2);

			return now;
		}
	}
}
