/*
 * Supplies the THIS_WEEK range as two formatted DATETIME parameters at midnight, found by moving
 * from today by the day-of-week number.
 */
package MelroTra;

class ThisWeekFunction extends RelativeDateRange {
	public ThisWeekFunction(ConnectionProperties ctx) {
		super(ctx);
	}

	@Override
	public String name() {
		return "THIS_WEEK";
	}

	@Override
	public ParameterValue rangeStart() {
		DateValue now = new DateValue();
		// If getDayOfWeek returns 3, the start is 3 days back and the end below is 4 days ahead,
		// so the two are always 7 days apart.
		now.addDays(-1 * now.getDayOfWeek());

		DateValue monday = new DateValue(now.getYear(), now.getMonth(), now.getDayOfMonth(), 0, 0, 0);

		return new ParameterValue(ValueType.DATETIME, properties.getDateFormatter().formatValue(monday));
	}

	@Override
	public ParameterValue rangeEnd() {
		DateValue now = new DateValue();
		now.addDays(7 - now.getDayOfWeek());

		DateValue monday = new DateValue(now.getYear(), now.getMonth(), now.getDayOfMonth(), 0, 0, 0);

		return new ParameterValue(ValueType.DATETIME, properties.getDateFormatter().formatValue(monday));
	}
}
