package MelroTra;

/** A date range relative to today (LAST_MONTH, THIS_WEEK, YESTERDAY): its start and end bounds as constants. */
abstract class RelativeDateRange {
  protected final ConnectionProperties properties;

  protected RelativeDateRange(ConnectionProperties properties) {
    this.properties = properties;
  }

  public abstract String name();

  public abstract ParameterValue rangeStart();

  public abstract ParameterValue rangeEnd();
}
