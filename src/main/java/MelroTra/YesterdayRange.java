/*
 * Gives the YESTERDAY range, from 00:00:00 of the previous day up to 00:00:00 of the current day,
 * with both ends formatted by the connection's date formatter as DATETIME values.
 */
package MelroTra;

class YesterdayRange extends RelativeDateRange {
	public YesterdayRange(ConnectionProperties connectionProps) {
		super(connectionProps);
	}

	@Override
	public String name() {
		return "YESTERDAY";
	}

	@Override
	public ParameterValue rangeStart() {
		DateValue date = new DateValue();
		// The day is shifted before the time is cut to midnight; for example, 10:00 on the 5th
		// gives a start of the 4th at 00:00 and an end of the 5th at 00:00.
		date.addDays(-1);
		date = new DateValue(date.getYear(), date.getMonth(), date.getDayOfMonth(), 0, 0, 0);
		return new ParameterValue(ValueType.DATETIME, properties.getDateFormatter().formatValue(date));
	}

	@Override
	public ParameterValue rangeEnd() {
		DateValue date = new DateValue();
		date = new DateValue(date.getYear(), date.getMonth(), date.getDayOfMonth(), 0, 0, 0);
		return new ParameterValue(ValueType.DATETIME, properties.getDateFormatter().formatValue(date));
	}

}
