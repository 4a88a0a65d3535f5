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
		DateTimeValue date = new DateTimeValue();
		date.addDays(-1);
		date = new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
		return new ParameterValue(ParameterType.DATETIME, properties.getDateFormatter().format(date));
	}

	@Override
	public ParameterValue rangeEnd() {
		DateTimeValue date = new DateTimeValue();
		date = new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
		return new ParameterValue(ParameterType.DATETIME, properties.getDateFormatter().format(date));
	}

}
