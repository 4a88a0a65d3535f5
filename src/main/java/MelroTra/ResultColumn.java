package MelroTra;

/** A column of a prepared statement's result: its label and java.sql.Types type. */
public class ResultColumn {
  private final String label;
  private final int sqlType;

  public ResultColumn(String label, int sqlType) {
    this.label = label;
    this.sqlType = sqlType;
  }
}
