package MelroTra;

/** Makes the rows of named values that scripts and system tables fill. */
final class ScriptInfoFactory {
  private ScriptInfoFactory() {
  }

  static ScriptInfo create() {
    return new ScriptInfo();
  }

  static DataRow createRow() {
    return new DataRow();
  }
}
