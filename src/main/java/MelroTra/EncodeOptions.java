/*
 * Status event named "EOF" whose data is the warning count followed by the server status.
 */
package MelroTra;

/** The EOF packet: warnings and server status. */
final class EncodeOptions implements EncodeEvent {
  private final int warnings;
  private final int status;

  EncodeOptions(int warnings, int status) {
    this.warnings = warnings;
    this.status = status;
  }

  @Override
  public String getName() {
    return "EOF";
  }

  @Override
  public int[] getData() {
    return new int[] {warnings, status};
  }
}
