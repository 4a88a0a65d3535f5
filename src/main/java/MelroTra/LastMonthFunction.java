/*
 * Supplies the LAST_MONTH range as two formatted DATETIME parameters, running from midnight on the
 * first day of the previous month to midnight on the first day of the current month.
 */
package MelroTra;

class LastMonthFunction extends RelativeDateRange {
	public LastMonthFunction(ConnectionProperties ctx) {
		super(ctx);
	}

	@Override
	public String name() {
		return "LAST_MONTH";
	}

	@Override
	public ParameterValue rangeStart() {
		DateValue now = new DateValue();
		// Each bound reads the clock separately, then truncates to day 1 at midnight.
		now.addMonths(-1);

		DateValue firstMonth = new DateValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);

		return new ParameterValue(ValueType.DATETIME, properties.getDateFormatter().formatValue(firstMonth));
	}

	@Override
	public ParameterValue rangeEnd() {
		DateValue now = new DateValue();

		DateValue firstMonth = new DateValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);

		return new ParameterValue(ValueType.DATETIME, properties.getDateFormatter().formatValue(firstMonth));
	}
}
