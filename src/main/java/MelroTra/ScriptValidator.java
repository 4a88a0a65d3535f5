package MelroTra;

/** Checks of the values a user gives. */
final class ScriptValidator {
  private ScriptValidator() {
  }

  /** The connection string, trimmed, once it is known to be a list of Name=Value pairs. */
  static String validate(String connectionString) throws DateException {
    if (StringUtils.isNullOrEmpty(connectionString)) {
      throw new DateException(null, "The connection string cannot be empty.");
    }
    ConnectionStringParser.parse(connectionString);
    return connectionString.trim();
  }
}
