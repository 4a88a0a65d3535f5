package MelroTra;

/** Makes the rows of named values that scripts and system tables fill. */
final class ScriptInfoFactory {
  private ScriptInfoFactory() {
  }

  static DataRow create() {
    return new DataRow();
  }

  static DataRow createRow() {
    return new DataRow();
  }
}
