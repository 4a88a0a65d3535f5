package MelroTra;

class ThisWeekFunction extends DateRangeFunction {
	public ThisWeekFunction(FunctionContext ctx) {
		super(ctx);
	}

	@Override
	public String getName() {
		return "THIS_WEEK";
	}

	@Override
	public RangeValue getRange() {
		DateTime now = new DateTime();
		now.addDays(-1 * now.getDayOfWeek());

		DateTime monday = new DateTime(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);

		return new RangeValue(ValueKind.DATETIME, context.getConverter().convert(monday));
	}

	@Override
	public RangeValue getEndRange() {
		DateTime now = new DateTime();
		now.addDays(7 - now.getDayOfWeek());

		DateTime monday = new DateTime(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);

		return new RangeValue(ValueKind.DATETIME, context.getConverter().convert(monday));
	}
}
