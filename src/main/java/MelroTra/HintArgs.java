package MelroTra;

/** The arguments of the hints added to error messages. */
final class HintArgs {
  /** Whose identifiers the case-sensitivity hint names. */
  static final String IDENTIFIERS = "SendGrid";

  private HintArgs() {
  }
}
