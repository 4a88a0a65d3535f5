package MelroTra;

class LastMonthFunction extends DateRangeFunction {
	public LastMonthFunction(FunctionContext ctx) {
		super(ctx);
	}

	@Override
	public String getName() {
		return "LAST_MONTH";
	}

	@Override
	public RangeValue getRange() {
		DateTime now = new DateTime();
		now.addMonths(-1);

		DateTime firstMonth = new DateTime(now.getYear(), now.getMonth(), 1, 0, 0, 0);

		return new RangeValue(ValueKind.DATETIME, context.getConverter().convert(firstMonth));
	}

	@Override
	public RangeValue getEndRange() {
		DateTime now = new DateTime();

		DateTime firstMonth = new DateTime(now.getYear(), now.getMonth(), 1, 0, 0, 0);

		return new RangeValue(ValueKind.DATETIME, context.getConverter().convert(firstMonth));
	}
}
