package MelroTra;

/** Data types of the engine: the base of its date ticks. */
final class TimeSource {
  /** The ticks of 0001-01-01 00:00, the date part that time-of-day values carry. */
  static final long baseTicks = 0L;

  private TimeSource() {
  }
}
